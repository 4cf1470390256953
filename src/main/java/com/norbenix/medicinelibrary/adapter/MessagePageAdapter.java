/*
 * Pager for the message screen: the titles array sets the page count and tab labels, and each
 * position becomes a MessageFragment built from its index when the pager first needs it.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norbenix.medicinelibrary.ui.fragment.MessageFragment;

/**
 * 消息：留言、系统消息
 */
public class MessagePageAdapter extends TabFragmentAdapter<Fragment> {

    public MessagePageAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        setTitles(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return MessageFragment.newInstance(position);
    }
}
