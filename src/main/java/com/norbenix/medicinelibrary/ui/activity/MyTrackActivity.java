/*
 * Shows the browsing-history screen as a pager of fragments from PageFragmentAdapter in READ_TYPE
 * mode, with tabs titled from the read_collect_type array. Search text from SearchLayoutUtil is
 * stored in mSearchString and sent to the page in view. Cancelling a search sends an empty string
 * the same way. The current page is taken from the adapter both here and for CurrentInterface
 * callers.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.PageFragmentAdapter;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.ReadFragment;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

public class MyTrackActivity extends BaseActivity implements CurrentInterface {

    private TabLayout mTabLayout;
    private String[] titles;
    private ViewPager mViewPager;
    private PageFragmentAdapter mPageFragmentAdapter;
    /**
     * Last search text passed to a page; cancelling resets it to empty.
     */
    private String mSearchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformation_content);
        setTitles("浏览历史");
        titles = getResources().getStringArray(R.array.read_collect_type);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mPageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), ConstantValue.READ_TYPE);
        mPageFragmentAdapter.setTitles(titles);
        mViewPager.setAdapter(mPageFragmentAdapter);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.color_title),
                getResources().getColor(R.color.color_text_selected));
        // Scrollable mode lets every title keep its full width instead of being squeezed into
        // equal slots.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        initSearch();
    }


    /**
     * Sends the text only when the adapter's current fragment is a ReadFragment, as a Message
     * whose Bundle holds it under the key name; any other fragment, or none, gets nothing.
     */
    private void searchMessage() {
        Fragment fragment = mPageFragmentAdapter.mCurrentFragment;
        if (fragment instanceof ReadFragment) {
            ReadFragment readFragment = (ReadFragment) fragment;
            Handler handler = readFragment.getHandler();
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("name", mSearchString);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private void initSearch() {
        // Each update and each cancel is forwarded at once, so only the page in view at that
        // moment receives the text.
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
        return mPageFragmentAdapter.getCurrentFragment();
    }
}
