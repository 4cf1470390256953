/*
 * Wires the side menu. The constructor attaches one caller-supplied click listener to each view id
 * in ITEMS. onClick maps a clicked view's id to the screen it opens and starts that screen from
 * the main activity. onClick runs only if that listener forwards to it, and ids without a case
 * open nothing.
 */
package com.norbenix.medicinelibrary.ui;

import android.content.Intent;
import android.view.View;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.activity.ActiveCardActivity;
import com.norbenix.medicinelibrary.ui.activity.DiscussActivity;
import com.norbenix.medicinelibrary.ui.activity.MainActivity;
import com.norbenix.medicinelibrary.ui.activity.MessageActivity;
import com.norbenix.medicinelibrary.ui.activity.MyCollectionsActivity;
import com.norbenix.medicinelibrary.ui.activity.MyCommentActivity;
import com.norbenix.medicinelibrary.ui.activity.MyFollowActivity;
import com.norbenix.medicinelibrary.ui.activity.MyNoteActivity;
import com.norbenix.medicinelibrary.ui.activity.MyPartnerActivity;
import com.norbenix.medicinelibrary.ui.activity.MyScoreActivity;
import com.norbenix.medicinelibrary.ui.activity.MyTrackActivity;
import com.norbenix.medicinelibrary.ui.activity.SettingActivity;
import com.norbenix.medicinelibrary.ui.activity.UserInformationActivity;

/**
 * 侧滑菜单：给各项设置点击，并打开对应的界面
 */
public class InitNavigationView {
    /**
     * Each id must exist in the activity's layout when the constructor runs, since the
     * findViewById result is used without a null check.
     */
    private static final int[] ITEMS = {R.id.user_head, R.id.my_score, R.id.nav_setting,
            R.id.nav_my_note, R.id.nav_my_collection, R.id.nav_my_track, R.id.nav_my_comment,
            R.id.nav_my_follow, R.id.nav_my_partner, R.id.nav_message, R.id.nav_discuss};
    private final MainActivity mActivity;

    public InitNavigationView(MainActivity activity, View.OnClickListener listener) {
        mActivity = activity;
        for (int id : ITEMS) {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    public void onClick(View clicked) {
        // target stays null for unmatched ids, and the check below turns those into a no-op.
        Class<?> target = null;
        switch (clicked.getId()) {
            case R.id.user_head:
                target = UserInformationActivity.class;
                break;
            // vip_view is handled here but is not in ITEMS, so this constructor gives it no
            // listener.
            case R.id.vip_view:
                target = ActiveCardActivity.class;
                break;
            case R.id.my_score:
                target = MyScoreActivity.class;
                break;
            case R.id.nav_setting:
                target = SettingActivity.class;
                break;
            case R.id.nav_my_note:
                target = MyNoteActivity.class;
                break;
            case R.id.nav_my_collection:
                target = MyCollectionsActivity.class;
                break;
            case R.id.nav_my_track:
                target = MyTrackActivity.class;
                break;
            case R.id.nav_my_comment:
                target = MyCommentActivity.class;
                break;
            case R.id.nav_my_follow:
                target = MyFollowActivity.class;
                break;
            case R.id.nav_my_partner:
                target = MyPartnerActivity.class;
                break;
            case R.id.nav_message:
                target = MessageActivity.class;
                break;
            case R.id.nav_discuss:
                target = DiscussActivity.class;
                break;
            default:
                break;
        }
        if (target != null) {
            mActivity.startActivity(new Intent(mActivity, target));
        }
    }
}
