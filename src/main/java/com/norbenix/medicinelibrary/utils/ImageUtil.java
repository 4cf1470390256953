/*
 * Decodes an image at a power-of-two sample size chosen from its bounds, optionally rotates it by
 * its EXIF orientation, and writes it as a JPEG at a fixed quality to a new path. The bounds pass,
 * the real decode and the rotation must run in that order, since the sample size depends on the
 * first and the rotation on the decoded bitmap.
 */
package com.norbenix.medicinelibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：缩到长边不超过 MAX_SIDE，按拍照方向转正，存为 JPEG
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * @param srcPath  原图路径
     * @param isRotate 是否按照片的 EXIF 方向旋转（拍照时）
     * @param destPath 压缩后的保存路径
     */
    public static void compressImage(String srcPath, boolean isRotate, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read at first, so the full image is not decoded just to measure
        // it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // The sample size doubles until the long side fits: a 4000-pixel side gives 2000 at 2,
        // then 1000 at 4, so 4 is used.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            // An unreadable source returns without writing anything at destPath.
            return;
        }
        if (isRotate) {
            int degree = readDegree(srcPath);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // Filtering smooths the rotated pixels; the rotated copy replaces bitmap for
                // saving.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            // Parent directories are created so the output stream can open a path in a new folder.
            dest.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int readDegree(String path) {
        try {
            // A missing orientation tag reads as normal, giving 0 degrees; mirrored orientations
            // also fall to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
