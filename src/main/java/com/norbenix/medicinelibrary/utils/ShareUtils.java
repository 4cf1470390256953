/*
 * Sends plain text through the system chooser; getInstance returns a new helper for each call,
 * holding the given activity.
 */
package com.norbenix.medicinelibrary.utils;

import android.app.Activity;
import android.content.Intent;

import com.norbenix.medicinelibrary.R;

/**
 * 分享：用系统的分享面板发出文字
 */
public class ShareUtils {
    private final Activity mActivity;

    private ShareUtils(Activity activity) {
        mActivity = activity;
    }

    public static ShareUtils getInstance(Activity activity) {
        return new ShareUtils(activity);
    }

    /**
     * 推荐本应用
     */
    public void share() {
        send(mActivity.getString(R.string.share_app_text));
    }

    /**
     * 分享一篇内容（指南等）
     */
    public void share(String id, String title, String author, int type) {
        // A blank or "null" author becomes empty: title "A" with no author gives "A ", a line
        // break, then the app text.
        send(title + " " + StringUtil.getValid(author) + "\n" + mActivity.getString(R.string.share_app_text));
    }

    private void send(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share_to)));
    }
}
