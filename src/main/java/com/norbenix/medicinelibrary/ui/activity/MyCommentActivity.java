/*
 * Hosts a single CommentFragment under two fixed tabs and changes that fragment's type when the
 * tab changes, instead of swapping fragments. onCreate adds the tabs by hand, then reuses the
 * fragment the FragmentManager restored or creates a new one with type 0.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.CommentFragment;

public class MyCommentActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{
	private CommentFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		String[] titles = {"我的评论", "我的纠错"};
		TabLayout mTabLayout = (TabLayout) findViewById(R.id.comment_tab);
		mTabLayout.setTabTextColors(getResources().getColor(R.color.color_666666),
				getResources().getColor(R.color.color_text_selected));
		mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
		mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));
		// The listener is registered after both tabs exist, so the automatic selection of the
		// first tab does not reach onTabSelected.
		mTabLayout.addOnTabSelectedListener(this);
		setTitles("我的评论");
		FragmentManager manager = getSupportFragmentManager();
		mFragment = (CommentFragment) manager.findFragmentById(R.id.comment_container); // 重建时恢复的
		if (mFragment == null) {
			FragmentTransaction transaction = manager.beginTransaction();
			// Type 0 matches the first tab, which is selected by default. Tab positions 0 and 1
			// are later passed straight through as types.
			mFragment = CommentFragment.newInstance(0);
			transaction.add(R.id.comment_container, mFragment);
			transaction.commit();
		}

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The tab position becomes the fragment's type. mFragment is always set in onCreate,
		// before any tab can be tapped.
		mFragment.updateType(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}
}
