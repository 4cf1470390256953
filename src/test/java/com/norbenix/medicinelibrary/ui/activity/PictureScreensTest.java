/*
 * Tests the album picker and the picture viewer. A content provider registered under the
 * MediaStore authority feeds the picker three fixed image paths, and the viewer is given two small
 * PNG files written to the cache directory. The picker test checks the selection limit and the
 * result Intent, and the viewer test checks the index label as pages change.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.ImglistEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/** The shared picture screens: the album picker and the picture viewer. */
public class PictureScreensTest extends AppTest {

    /** The device's images as MediaStore lists them. */
    public static class Album extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, but each row carries one value, so
            // MatrixCursor accepts only a one-column projection. The uri, selection and order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"}) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the remaining methods do nothing and
            // report no rows changed.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksUpToTheMaximumAndReturnsThePaths() {
        // Registering under MediaStore.AUTHORITY makes the picker's media query reach Album.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        SelectPictureActivity pick = start(SelectPictureActivity.class, new Intent().putExtra("intent_max_num", 2));
        RecyclerView grid = (RecyclerView) pick.findViewById(R.id.select_picture_grid);
        // There are three clicks against a maximum of two, so the third is refused with a toast
        // and the title button counts 2 of 2.
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        waitForToast("最多只能选择2张图片");
        assertEquals("完成(2/2)", ((TextView) pick.findViewById(R.id.title_right_button)).getText().toString());
        click(pick, R.id.title_right_button);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
        // The result holds the first two paths in click order.
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"),
                Shadows.shadowOf(pick).getResultIntent().getSerializableExtra("intent_selected_picture"));
    }

    @Test
    public void showsEachPictureWithItsIndex() throws Exception {
        ArrayList<ImglistEntity> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            // Real 40 by 30 PNG files let the image loading produce drawables for both pages.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            ImglistEntity entity = new ImglistEntity();
            entity.setId(i);
            entity.setImga("file://" + file.getPath());
            pictures.add(entity);
        }
        final PhotoMagnificationActivity view = start(PhotoMagnificationActivity.class, new Intent()
                .putExtra("name", "结构式").putExtra("entity", pictures).putExtra("position", 1));
        final TextView index = (TextView) view.findViewById(R.id.photo_index);
        assertEquals("2/2", index.getText().toString());
        assertEquals("结构式", ((TextView) view.findViewById(R.id.title_text)).getText().toString());
        final ViewPager pager = (ViewPager) view.findViewById(R.id.photo_pager);
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        pager.setCurrentItem(0);
        assertEquals("1/2", index.getText().toString());
    }
}
