/*
 * Keeps one shared DownloadHelper that downloads files into an app cache folder, and records in an
 * ACache which downloads have finished. getInstance must run first, because it stores the Context
 * in a static field before constructing the instance, and the aCache field initializer reads that
 * field. updateDownInfo turns progress into label text and saves "查看" when a download completes.
 * isDownLoadFile later checks for that saved label.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.norbenix.medicinelibrary.cache.ACache;
import com.yaoxiaowen.download.DownloadHelper;
import com.yaoxiaowen.download.FileInfo;

import java.io.File;

/**
 * 文件下载辅助类
 */
public class DownloadHelperUtil {
    private static DownloadHelper mDownloadHelper;
    private static Context mContext;
    private static DownloadHelperUtil mDownloadHelperUtil;
    private File dir;

    //缓存下载状态
    private ACache aCache = ACache.get(mContext);

    private DownloadHelperUtil(){

    }

    /**
     * 单例
     */
    public static DownloadHelperUtil getInstance(Context context){
        // Only the first call's Context is kept; later calls return the existing instance and
        // ignore their argument.
        if (mDownloadHelperUtil == null){
            mContext = context;
            initDownloadHelper();
            mDownloadHelperUtil = new DownloadHelperUtil();
            return mDownloadHelperUtil;
        }else {
            return mDownloadHelperUtil;
        }
    }

    /**
     * 初始化下载辅助类
     */
    private static void initDownloadHelper() {
        mDownloadHelper = DownloadHelper.getInstance();
    }


    /**
     * 判断下载文件是否存在
     */
    public boolean isDownLoadFile(String fileName,String fileUrl){
        File file = new File(fileUrl);
        // True needs both the label "查看" stored under fileName and a file at fileUrl longer than
        // zero bytes; a missing file has length 0.
        String downloadStatusCache = aCache.getAsString(fileName);
        if (downloadStatusCache!=null && downloadStatusCache.equals("查看")){
            if (file.length()>0){
                    return true;
            }else
                return false;
        }
        return false;
    }

    /**
     * 下载文件
     */
    public String toDownOneFile(String fileName, String fileUrl, String mDownloadStatus) {
        if (TextUtils.equals(mDownloadStatus, "下载")) {
            File file = new File(getDir(), fileName);
            mDownloadHelper.addTask(fileUrl, file, fileName)
                    .submit(mContext); // 还可以继续添加任务
        }
        // "暂停" is returned whether or not a task was submitted.
        return "暂停";
    }

    /**
     * 更新下载后的信息
     */
    public void updateDownInfo(TextView tvDownStatus, FileInfo downloadInfo, String fileUrl) {
        // For example, 512 of 2048 bytes gives 0.25, shown as 25%. A size of 0 gives NaN or
        // infinity rather than an exception.
        float progressFloat = (float)(downloadInfo.getDownloadLocation()*1.0/downloadInfo.getSize());
        int progressInt = (int)(progressFloat*100);
        tvDownStatus.setText(progressInt+"%");

            //下载状态，46 表示下载完成
            if (downloadInfo.getDownloadStatus() == 46) {
                tvDownStatus.setText("查看");
                aCache.put(fileUrl,"查看"); //同步缓存下载状态
            }
    }


    /**
     * 获取下载路径
     */
    public File getDir() {
        if (dir != null && dir.exists()) {
            return dir;
        } else {
            dir = new File(mContext.getExternalCacheDir(), "download");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }
}
