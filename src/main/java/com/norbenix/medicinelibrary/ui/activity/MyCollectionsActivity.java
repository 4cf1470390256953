/*
 * Shows the user's collected items as tabbed pages and pushes search text to whichever page is on
 * screen. onCreate builds a PageFragmentAdapter in COLLECT_TYPE mode, takes its tab titles from
 * the read_collect_type array, binds it to the ViewPager and TabLayout, and then wires a search
 * bar. Search input is stored in mSearchString, and searchMessage posts it as a Message to the
 * current CollectFragment's Handler, so the fragment does the filtering rather than this activity.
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
import com.norbenix.medicinelibrary.ui.fragment.CollectFragment;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

public class MyCollectionsActivity extends BaseActivity  implements CurrentInterface {
	private PageFragmentAdapter mPageFragmentAdapter;
	/**
	 * Last search text. It starts empty, is reset to empty on cancel, and is sent exactly as
	 * stored each time.
	 */
	private String mSearchString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinformation_content);
		setTitles("我的收藏");
		String[] titles =getResources().getStringArray(R.array.read_collect_type) ;
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		mPageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), ConstantValue.COLLECT_TYPE);
		mPageFragmentAdapter.setTitles(titles);
		viewPager.setAdapter(mPageFragmentAdapter);
		tabLayout.setTabTextColors(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.color_text_selected));
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setupWithViewPager(viewPager);

		initSearch();
	}
	
	private void searchMessage(){
		// Reads the adapter's mCurrentFragment field directly. If it is not a CollectFragment, or
		// is still null, instanceof fails and nothing is sent.
		Fragment currentFragment = mPageFragmentAdapter.mCurrentFragment;
		if(currentFragment instanceof CollectFragment){
			CollectFragment f = (CollectFragment)currentFragment;
			Handler mHandler = f.getHandler();
			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			// The fragment must read the text under the Bundle key "name" from the message data.
			b.putString("name", mSearchString);
			m.setData(b);


			mHandler.sendMessage(m);
		}
	}
	/**
	 * The SearchLayoutUtil is built against this activity and not kept. Both callbacks store the
	 * text first because searchMessage reads the field instead of taking an argument.
	 */
	private void initSearch(){
		new SearchLayoutUtil(this, new SearchLayoutUtil.SearchListener() {
			@Override
			public void updateSearch(String content, View v) {
				mSearchString = content;
				searchMessage();
			}
			@Override
			public void cancelSearch() {
				mSearchString  = "";
				searchMessage();

			}


		});
	}

	/**
	 * Reports the visible page, as CurrentInterface requires, by asking the adapter.
	 */
	@Override
	public Fragment getCurrentFragment() {
		return mPageFragmentAdapter.getCurrentFragment();
	}
}
