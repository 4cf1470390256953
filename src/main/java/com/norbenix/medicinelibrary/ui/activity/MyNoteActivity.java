/*
 * Shows the user's notes in tabbed pages, offers a button to write a new note, and forwards search
 * text to the visible page. onCreate binds a PageFragmentAdapter in NOTE_TYPE mode to the
 * ViewPager and TabLayout, reveals the write-note icon, and wires a search bar. Search input lands
 * in mSearchString, and searchMessage posts it to the current NoteFragment's Handler. The write
 * button starts PublishActivityNative for a result under NOTE_CODE.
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
import com.norbenix.medicinelibrary.adapter.PageFragmentAdapter;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.NoteFragment;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

public class MyNoteActivity extends BaseActivity implements View.OnClickListener,CurrentInterface{
	private static final String TAG = "MyNoteActivity";
	private PageFragmentAdapter mPageFragmentAdapter = null;
	/**
	 * Last search text. It is empty until a search is made and set back to empty on cancel.
	 */
	private String mSearchString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinformation_content);
		setTitles("我的笔记");
		String[] titles = getResources().getStringArray(R.array.note_type);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		ImageView publish = (ImageView) findViewById(R.id.title_write_note);
		// Made visible here and routed to onClick through this activity.
		publish.setVisibility(View.VISIBLE);
		publish.setOnClickListener(this);
		mPageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), ConstantValue.NOTE_TYPE);
		mPageFragmentAdapter.setTitles(titles);
		viewPager.setAdapter(mPageFragmentAdapter);
		// No tab text colors are set here, so the TabLayout keeps its layout or theme defaults.
		tabLayout.setupWithViewPager(viewPager);
		initSearch();
	}
	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * Both callbacks store the text before calling searchMessage, which reads the field instead of
	 * an argument.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_write_note:
				Intent intent = new Intent(this,PublishActivityNative.class);
				// Type 4 is passed as the publish screen's type extra. NOTE_CODE is the request
				// code that identifies the result.
				intent.putExtra("type", 4);
				startActivityForResult(intent, ConstantValue.NOTE_CODE);
				break;
			default:
				break;
		}

	}


	private void searchMessage(){
		// Only a NoteFragment page receives the text, under the Bundle key "name". Any other page,
		// or none, means nothing is sent.
		Fragment currentFragment = mPageFragmentAdapter.mCurrentFragment;
		if(currentFragment instanceof NoteFragment){
			NoteFragment f = (NoteFragment)currentFragment;
			Handler mHandler = f.getHandler();
			Message m = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("name", mSearchString);
			m.setData(b);
			mHandler.sendMessage(m);
		}
	}

	/**
	 * Reports the visible page through the adapter, as CurrentInterface requires.
	 */
	@Override
	public Fragment getCurrentFragment() {
		return mPageFragmentAdapter.getCurrentFragment();
	}
}
