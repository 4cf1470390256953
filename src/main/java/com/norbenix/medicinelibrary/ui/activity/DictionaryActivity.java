/*
 * Searches a Chinese/English medicine dictionary and lists the results page by page. The user
 * types a term or speaks one through VoiceUtils, picks the query language from a popup, and
 * submits with the keyboard search key. searchContent asks for 10 results at a time and parses the
 * JSON into two lists kept at the same indexes: mData holds the rows the SimpleAdapter shows, and
 * mSourceData holds the CityBean records read when a row is tapped. Pulling down reloads page 1
 * and pulling up appends the next page. Tapping a row opens DictionaryDetailActivity with that
 * entry's names.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.SpinnerAdapter;
import com.norbenix.medicinelibrary.entities.CityBean;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.norbenix.medicinelibrary.utils.VoiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 中英文字典 页面
 */
public class DictionaryActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, VoiceUtils.OnVoiceListener {
    private SwipyRefreshLayout refresh;
    private String TAG = "DictionaryActivity";
    private TextView mTypeView;
    private EditText mContentView;
    /**
     * 搜索内容
     */
    private String mSearchContent = "";
    /**
     * Shown, with the image window background, only while there are no results to list.
     */
    private View mNoContentLayout;
    private SimpleAdapter mAdapter;
    /**
     * One map per row with keys "name" and "english", matching the adapter's from-keys; row i must
     * describe the same entry as mSourceData i.
     */
    List<Map<String, String>> mData;
    /**
     * Parallel to mData; onItemClick reads it by list position, so both lists are always cleared
     * and filled together.
     */
    private List<CityBean> mSourceData;
    private ImageView ivVoice;
    /**
     * Sent to the server as is; the popup sets it to position + 1, so the entry at index 0 gives 1
     * and the entry at index 1 gives 2.
     */
    private int mSearchType = 1;       //1:中文查询   2:英文查询
    /**
     * The order must match the codes in mSearchType, because the popup's position is turned
     * straight into the code.
     */
    private String[] types = {"中文", "英文"};
    private VoiceUtils voiceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        //设置背景
        getWindow().setBackgroundDrawableResource(R.mipmap.beijing2);
        setTitles(getString(R.string.dictionary));
        initView();
    }

    private void initView() {
        mSourceData = new ArrayList<>();
        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mTypeView = (TextView) findViewById(R.id.search_type_view);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        mTypeView.setOnClickListener(this);
        // The first label matches the default mSearchType of 1.
        mTypeView.setText(types[0]);
        mContentView = (EditText) findViewById(R.id.et_search_content);
        mContentView.setHint(R.string.input_medicine_name);
        mContentView.addTextChangedListener(this);
        mContentView.setOnEditorActionListener(this);
        mContentView.requestFocus();
        ListView listView = (ListView) findViewById(R.id.list);
        mData = new ArrayList<>();
        // The adapter keeps a reference to mData, so results are changed in place and followed by
        // notifyDataSetChanged; giving mData a new list would cut the adapter off from later
        // results.
        mAdapter = new SimpleAdapter(this, mData, R.layout.item_dictionary, new String[]{"name", "english"}, new int[]{R.id.dictionary_name, R.id.dictionary_english});
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        //添加监听事件
        ivVoice.setOnClickListener(this);
        mNoContentLayout = findViewById(R.id.no_content_view);
        // VoiceUtils writes recognised speech into mContentView and calls back onSeachResult on
        // this activity.
        voiceUtils = new VoiceUtils(this, mContentView, this);
        // Starts in the empty state until the first result arrives.
        showNoContent(true);
    }

    /**
     * Sends the current mSearchType, mSearchContent and mCurrentPage with a page size of 10, so
     * callers must set the page before calling.
     */
    private void searchContent() {
        showProgress(true);
        HttpUtil.getSimpleService().dictionaryList(mSearchType, mSearchContent, mCurrentPage, 10).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                refresh.setRefreshing(false);
                try {
                    String json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    // totalPage is stored only while mTotal is -1, so later pages keep the first
                    // value; onRefresh compares mCurrentPage with it to stop paging.
                    if (mTotal == -1) mTotal = object.optInt("totalPage");
                    JSONArray array = object.optJSONArray("list");
                    // Page 1 replaces the old results and later pages append; both lists are
                    // cleared at once to keep their indexes aligned.
                    if (mCurrentPage == 1) {
                        mData.clear();
                        mSourceData.clear();
                    }
                    if (array != null) {
                        updateData(array);
                    }
                    // Runs even when "list" is missing, so a cleared page 1 shows as an empty
                    // list.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                refresh.setRefreshing(false);
                // A failed next page is asked for again on the next pull up.
                if (mCurrentPage > 1) mCurrentPage--;
                MessageUtil.showLongToast(mCurrentActivity, message);
            }
        });
    }

    /**
     * Builds one CityBean and one row map per array element in the same order. Missing keys come
     * back from optString as "", and commonName is kept through setCity so onItemClick can read it
     * back with getCity. The empty view is hidden even when the array holds no elements.
     */
    private void updateData(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String name = object.optString("commonName");   //中文
            String englishName = object.optString("englishName");
            String id = object.optString("id");
            CityBean bean = new CityBean();
            bean.setEnglishName(englishName);
            bean.setCity(name);
            bean.setId(id);
            bean.setMedicineName(object.optString("medicineName"));
            mSourceData.add(bean);
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("english", englishName);
            mData.add(map);

        }
        showNoContent(false);
    }

    /**
     * true shows the image background and the empty view; false switches to a flat gray background
     * and hides the empty view.
     */
    private void showNoContent(boolean show) {
        if (show) {
            //设置背景
            getWindow().setBackgroundDrawableResource(R.mipmap.beijing2);
            mNoContentLayout.setVisibility(View.VISIBLE);
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.item_gray)));
            mNoContentLayout.setVisibility(View.GONE);
        }
    }

    public void clearContent(View v) {
        // setText("") also fires afterTextChanged, which resets mSearchContent to "".
        mContentView.setText("");
        mContentView.clearFocus();
        showNoContent(true);
        mData.clear();
        mSourceData.clear();
        mAdapter.notifyDataSetChanged();
        hideSoftInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit is copied here, and onEditorAction and onRefresh read this field rather than
        // the EditText.
        mSearchContent = s.toString();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action with non-empty text starts a query, a new one from page 1 with its
        // total read again. Returning false lets the default editor handling carry on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchContent.length() > 0) {
            mCurrentPage = 1;
            mTotal = -1;
            searchContent();
            hideSoftInput();
        }
        return false;
    }

    private void hideSoftInput() {
        mContentView.clearFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type_view:
                showPopWindow(v);
                break;
            case R.id.iv_voice:
                voiceUtils.playVoice();
                break;
        }
    }

    /**
     * Opens a drop-down as wide as the anchor, listing the entries of types. It is focusable and
     * outside-touchable, and the empty BitmapDrawable gives it a background so that a touch
     * outside closes it. It appears 10 px below the anchor.
     */
    public void showPopWindow(View textView) {
        View view = getLayoutInflater().inflate(R.layout.pop_region, null);
        final ListView lv = (ListView) view.findViewById(R.id.lv_region);
        int width = textView.getWidth();
        final PopupWindow mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setContentView(view);

        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(types, this, -1);
        lv.setAdapter(spinnerAdapter);
        mPopupWindow.showAsDropDown(textView, 0, 10);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the entry at position 1 sets mSearchType to 2. No new
                // search starts; the next query uses the new code.
                mSearchType = position + 1;
                mTypeView.setText(types[position]);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // With no valid search text there is nothing to page, so the spinner is simply stopped.
        if (!StringUtil.isValid(mSearchContent)) {
            refresh.setRefreshing(false);
        } else if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Resetting to page 1 makes onSuccess clear both lists before it fills them.
            mCurrentPage = 1;
            searchContent();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // With mTotal 3, pages 2 and 3 are loaded, and a further pull from page 3 only shows
            // the "no more data" toast.
            if (mCurrentPage < mTotal) {
                mCurrentPage++;
                searchContent();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(this, "没有更多数据了！");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes mSourceData directly, which relies on it staying aligned with
        // mData.
        CityBean bean = mSourceData.get(position);
        Intent intent = new Intent(this, DictionaryDetailActivity.class);
        // DictionaryDetailActivity uses "name" as the med_name query and "common" as its title.
        intent.putExtra("name", bean.getMedicineName());
        intent.putExtra("english", bean.getEnglishName());
        intent.putExtra("common", bean.getCity());
        startActivity(intent);
    }
    @Override
    public void onSeachResult() {
        // Takes the voice result from the EditText, or "" when it is empty, and searches at once
        // from page 1, even with empty text.
        if (mContentView.getText().toString() != null && mContentView.getText().toString().length() > 0) {
            mSearchContent = mContentView.getText().toString();
        }else{
            mSearchContent = "";
        }
        mCurrentPage = 1;
        mTotal = -1;
        searchContent();
        hideSoftInput();
    }
}
