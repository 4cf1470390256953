/*
 * Hosts a tabbed discussion screen: a TabLayout bound to a ViewPager whose pages come from
 * DiscussAdapter, one page per title in the discuss_area string array. Search text from
 * SearchLayoutUtil is stored in mSearchString and then posted to the TopicFragment the adapter
 * holds as current, as a Message whose data carries the text under "name". Item taps come back
 * through TopicItemListener and open a screen chosen by tab position and item type. The right-hand
 * title image is given this activity as its click listener.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.DiscussAdapter;
import com.norbenix.medicinelibrary.entities.Topic;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.TopicFragment;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

public class DiscussActivity extends BaseActivity implements View.OnClickListener, TopicFragment.TopicItemListener, CurrentInterface {

    private final static String TAG = "DiscussActivity";
    private DiscussAdapter mAdapter;
    private ViewPager mPagerView;
    /**
     * Empty means no filter, and cancelSearch resets the field to empty before notifying the
     * fragment.
     */
    private String mSearchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);

        setTitles(getString(R.string.discuss_area));
        ImageView addView = getRightImageView();
        addView.setImageResource(R.mipmap.tianjia);
        addView.setOnClickListener(this);

        String[] titles = getResources().getStringArray(R.array.discuss_area);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.discuss_tab);
        mPagerView = (ViewPager) findViewById(R.id.discuss_pager);

        mAdapter = new DiscussAdapter(getSupportFragmentManager(), titles);
        mPagerView.setAdapter(mAdapter);
        // Must follow setAdapter, because setupWithViewPager builds its tabs from the adapter that
        // is already attached.
        tabLayout.setupWithViewPager(mPagerView);

        initSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this view id is acted on, and AddTopicActivity receives the extra type 4.
            case R.id.title_write_note:
                Intent intent = new Intent(this, AddTopicActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The search reaches the fragment through its Handler, so the fragment handles it as a queued
     * message rather than a direct call. mCurrentFragment is read without a null check, so a
     * fragment must already be current before any search fires.
     */
    private void searchMessage() {
        TopicFragment fragment = mAdapter.mCurrentFragment;
        Handler handler = fragment.getHandler();
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("name", mSearchString);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void itemClick(Topic item) {
        int index = mPagerView.getCurrentItem();
        Intent intent;
        // On tab 0 the item's own id is sent to TopicDetailActivity. On every other tab the item's
        // target id is sent, together with state 2, to a screen picked by item type.
        if (index == 0) {
            intent = new Intent(this, TopicDetailActivity.class);
            intent.putExtra("id", item.getId());
        } else {
            String type = String.valueOf(item.getType());
            // This default means any type other than 1, 2, 4 or 5 also opens
            // DetailMedicineActivity; type 3, for example, matches no branch.
            Class c = DetailMedicineActivity.class;
            if ("1".equals(type) || "5".equals(type)) {
                c = DetailMedicineActivity.class;
            } else if ("2".equals(type)) {
                c = GeneralRecipeActivity.class;
            } else if ("4".equals(type)) {
                c = TopicDetailActivity.class;
            }
            String contentId = item.getTargetId();
            intent = new Intent(this, c);
            intent.putExtra("id", contentId);
            intent.putExtra("state", 2);
        }
        startActivity(intent);
    }

    private void initSearch() {
        // Both callbacks set mSearchString before calling searchMessage, which reads that field,
        // so this order must be kept.
        new SearchLayoutUtil(this, new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View view) {
                mSearchString = content;
                searchMessage();
            }

            @Override
            public void cancelSearch() {
                mSearchString = "";
                searchMessage();
            }
        });
    }

    @Override
    public Fragment getCurrentFragment() {
        return mAdapter.getCurrentFragment();
    }
}
