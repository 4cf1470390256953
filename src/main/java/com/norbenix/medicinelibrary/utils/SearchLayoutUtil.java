/*
 * Binds the search bar's views once at construction, then routes button clicks and the keyboard's
 * search key through one search method that trims the text and hides the keyboard before notifying
 * the listener.
 */
package com.norbenix.medicinelibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;

/**
 * 搜索框：驱动宿主布局中 include 的 layout/search_layout（search_parent、search_edit、
 * search_button、search_cancel）。点击“搜索”或键盘搜索键时，有内容回调 updateSearch，
 * 内容为空回调 cancelSearch；点击“取消”清空输入并回调 cancelSearch。
 */
public class SearchLayoutUtil implements View.OnClickListener, TextView.OnEditorActionListener {

    private Activity mActivity;
    private SearchListener mListener;
    //搜索栏根布局，也作为弹窗的锚点传给 updateSearch
    private View mSearchParent;
    private EditText mSearchEdit;

    public SearchLayoutUtil(Activity activity, SearchListener listener) {
        // This form searches the whole window's view tree, so the search layout must be in the
        // activity's own content.
        this(activity, activity.getWindow().getDecorView(), listener);
    }

    /**
     * @param root 含有搜索栏的布局（Fragment 的根 View）
     */
    public SearchLayoutUtil(Activity activity, View root, SearchListener listener) {
        mActivity = activity;
        mListener = listener;
        // All four ids must be present under root; a missing one makes findViewById return null
        // and the constructor throw.
        mSearchParent = root.findViewById(R.id.search_parent);
        mSearchEdit = (EditText) root.findViewById(R.id.search_edit);
        mSearchEdit.setOnEditorActionListener(this);
        root.findViewById(R.id.search_button).setOnClickListener(this);
        root.findViewById(R.id.search_cancel).setOnClickListener(this);
    }

    public void setSearchHint(String hint) {
        mSearchEdit.setHint(hint);
    }

    /**
     * 隐藏整个搜索栏
     */
    public void hideLayout() {
        mSearchParent.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button) {
            search();
        } else {
            mSearchEdit.setText("");
            hideKeyboard();
            mListener.cancelSearch();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            // Returning true consumes the action so the keyboard does not also handle it.
            return true;
        }
        // Other editor actions are left to their default handling.
        return false;
    }

    private void search() {
        // Trimming means input of only spaces counts as empty and cancels the search.
        String content = mSearchEdit.getText().toString().trim();
        hideKeyboard();
        if (content.length() == 0) {
            mListener.cancelSearch();
        } else {
            mListener.updateSearch(content, mSearchParent);
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit text's window token identifies the window whose keyboard is closed.
        manager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }

    public interface SearchListener {
        /**
         * @param content  搜索内容
         * @param rootView 搜索栏根布局（search_parent）
         */
        void updateSearch(String content, View rootView);

        void cancelSearch();
    }
}
