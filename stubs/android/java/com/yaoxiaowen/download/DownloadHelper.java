/*
 * Stand-in for the yaoxiaowen download library's DownloadHelper, which no registry serves: a small
 * downloader. addTask queues a URL with its target file and broadcast action; submit fetches the
 * queued files one after another on a worker thread and, while it does, broadcasts the action with
 * the extra "yaoxiaowen_download_extra" (a FileInfo): the progress, then COMPLETE or FAIL.
 */
package com.yaoxiaowen.download;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {
    public static final String EXTRA = "yaoxiaowen_download_extra";

    private static DownloadHelper instance;
    private final List<String[]> tasks = new ArrayList<>();

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public synchronized DownloadHelper addTask(String url, File file, String action) {
        tasks.add(new String[]{url, file.getPath(), action});
        return this;
    }

    public synchronized void submit(Context context) {
        final Context app = context.getApplicationContext();
        final List<String[]> queued = new ArrayList<>(tasks);
        tasks.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String[] task : queued) {
                    download(app, task[0], new File(task[1]), task[2]);
                }
            }
        }, "download").start();
    }

    private static void download(Context context, String url, File file, String action) {
        long done = 0;
        long size = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            size = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[Math.max(1024, (int) (size / 4))];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    send(context, action, new FileInfo(done, size, FileInfo.LOADING));
                }
            }
            send(context, action, new FileInfo(done, size > 0 ? size : done, FileInfo.COMPLETE));
        } catch (IOException e) {
            file.delete();
            send(context, action, new FileInfo(done, size, FileInfo.FAIL));
        }
    }

    private static void send(Context context, String action, FileInfo info) {
        context.sendBroadcast(new Intent(action).putExtra(EXTRA, info));
    }
}
