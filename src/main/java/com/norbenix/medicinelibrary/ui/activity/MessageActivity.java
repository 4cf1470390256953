/*
 * Shows message categories as tabs: titles from the message_type string array feed
 * MessagePageAdapter in a ViewPager linked to a TabLayout. The trash icon in the title bar asks
 * the current page to clear its messages.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MessagePageAdapter;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.MessageFragment;

/**
 * 消息模块
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private MessagePageAdapter mAdapter;

    private ImageView ivClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        ivClear = getRightImageView();
        setTitles("消息");
        ivClear.setImageResource(R.mipmap.lajitong2);
        ivClear.setOnClickListener(this);

        String[] mTitles = getResources().getStringArray(R.array.message_type);

        mAdapter = new MessagePageAdapter(getSupportFragmentManager(), mTitles);
        ViewPager mPager = (ViewPager) findViewById(R.id.treatment_pager);
        mPager.setAdapter(mAdapter);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.treatment_tab);
        // Tab text uses color_666666 when unselected and color_text_selected when selected.
        mTabLayout.setTabTextColors(getResources().getColor(R.color.color_666666),
                getResources().getColor(R.color.color_text_selected));
        mTabLayout.setupWithViewPager(mPager);

    }

    @Override
    public void onClick(View v) {
        // Clearing runs only for the view with id title_write_note and only when the adapter's
        // current fragment is a MessageFragment. It then sends that fragment's Handler a message
        // whose data bundle has type "all", and the Handler does the clearing.
        switch (v.getId()) {
            //清除消息
            case R.id.title_write_note:
                Fragment current = mAdapter.mCurrentFragment;
                if (current instanceof MessageFragment) {
                    MessageFragment fragment = (MessageFragment) current;
                    Handler handler = fragment.getHandler();
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("type", "all");
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
                break;
        }
    }
}
