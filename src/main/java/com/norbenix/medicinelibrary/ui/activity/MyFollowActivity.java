/*
 * Shows two tabs, recommended peers and followed users, in a ViewPager backed by PartnerAdapter.
 * It reports the visible page through CurrentInterface by asking that adapter.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.PartnerAdapter;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.CurrentInterface;

public class MyFollowActivity extends BaseActivity  implements CurrentInterface {
	private PartnerAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_layout);
		setTitles("我的关注");
		// Tab titles in page order. The adapter receives them, and setupWithViewPager makes the
		// TabLayout take its labels from the adapter.
		String[] mTitle ={"推荐同行","我的关注"};
		mAdapter = new PartnerAdapter(getSupportFragmentManager(), mTitle);
		ViewPager mPager = (ViewPager) findViewById(R.id.follow_pager);
		mPager.setAdapter(mAdapter);
		TabLayout mTabLayout = (TabLayout) findViewById(R.id.follow_tab);
		mTabLayout.setTabTextColors(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.color_text_selected));
		mTabLayout.setupWithViewPager(mPager);
	}

	@Override
	public Fragment getCurrentFragment() {
		// Returns whatever the adapter reports as its current fragment.
		return mAdapter.getCurrentFragment();
	}
}
