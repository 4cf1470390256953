/*
 * Downloads the file at the URL in the "name" extra and saves it in a "download" folder under the
 * cache path, using the URL's last path segment as the file name. Progress is shown while the body
 * is streamed to disk. OkHttp calls its callbacks off the main thread, so every view change
 * (progress, failure, completion) is posted through mHandler. Once the whole body is written, an
 * install-package view intent opens the saved file. The call is kept in mCall so that onDestroy
 * can cancel it, and the failure a cancelled call reports is ignored.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载推荐的应用：地址在 extra "name"，显示下载进度，下载完成后打开安装界面
 */
public class DownloadActivity extends BaseActivity {
    private ProgressBar mProgressView;
    private TextView mPercentView;
    /**
     * Bound to the main looper, so runnables posted from OkHttp's worker threads touch views on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by download, which onCreate calls, so it exists by the time onDestroy cancels it.
     */
    private Call mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setTitles(getString(R.string.download_title));
        String url = getIntent().getStringExtra("name");
        mProgressView = (ProgressBar) findViewById(R.id.download_progress);
        mPercentView = (TextView) findViewById(R.id.download_percent);
        // For example, a URL ending in "/apps/tool.apk" is saved as tool.apk inside the download
        // folder.
        File file = new File(ConstantValue.getCachePath() + "/download", Uri.parse(url).getLastPathSegment());
        ((TextView) findViewById(R.id.download_name)).setText(file.getName());
        download(url, file);
    }

    private void download(String url, final File file) {
        mCall = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling in onDestroy also ends here; skipping cancelled calls avoids a
                // failure toast for an activity that is closing.
                if (!call.isCanceled()) {
                    showFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    // The unused body is closed before returning, because OkHttp needs every
                    // response body closed to release its connection.
                    body.close();
                    showFail();
                    return;
                }
                long total = body.contentLength();
                long done = 0;
                // Creates the download folder on first use, because FileOutputStream does not
                // create missing parent directories.
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The percentage is done*100/total in long arithmetic; for example, 4096
                        // of 16384 bytes gives 25. When the server sends no length (contentLength
                        // -1) or zero, it stays at 0 until completion sets 100.
                        showProgress(total > 0 ? (int) (done * 100 / total) : 0);
                    }
                } catch (IOException e) {
                    // A read or write error while streaming is reported the same way as a
                    // non-successful HTTP status.
                    showFail();
                    return;
                }
                // Reached only when the copy loop ends without an exception, so the bar is forced
                // to 100 even if the computed percentage never got there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressView.setProgress(100);
                        mPercentView.setText(getString(R.string.download_done));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The Android package MIME type lets the system installer handle this view
                        // intent.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void showProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressView.setProgress(percent);
                mPercentView.setText(percent + "%");
            }
        });
    }

    private void showFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPercentView.setText(getString(R.string.download_fail));
                MessageUtil.showToast(mCurrentActivity, getString(R.string.download_fail));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes onFailure run with a cancelled call, which the check there ignores.
        mCall.cancel();
        super.onDestroy();
    }
}
