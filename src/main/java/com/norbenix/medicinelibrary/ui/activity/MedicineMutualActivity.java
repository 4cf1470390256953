/*
 * Shows the drug-interaction list from HttpUtilByW.getInteractionList, grouped by first letter in
 * a RecyclerView with a side IndexBar, and offers a search that lists matching drug names in a
 * full-screen PopupWindow. One request method and one callback serve both uses: the isSearch flag
 * decides whether a response refills the grouped list in mData or the popup's mSearchData.
 * onCreate sends the first request with an empty mSearchString, so the full list is loaded first.
 * Once showSearchResult has set isSearch, the response of every later request goes to the popup.
 * Tapping a popup row opens MedicineMutualChildActivity with that name.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CityAdapter;
import com.norbenix.medicinelibrary.decoration.DividerItemDecoration;
import com.norbenix.medicinelibrary.decoration.TitleItemDecoration;
import com.norbenix.medicinelibrary.entities.CityBean;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;
import com.norbenix.medicinelibrary.widget.IndexBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 药物相互作用 一级控制器
 */
public class MedicineMutualActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = "zxt";


    private RecyclerView mRv;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    /**
     * The same list object is handed to CityAdapter, TitleItemDecoration and IndexBar, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<CityBean> mData;
    private TitleItemDecoration mDecoration;
    private LinearLayoutManager mManager;
    private RecyclerView.Adapter mAdapter;

    //searlayout
    private LinearLayout llSearchParent;
    /**
     * Set to true the first time a search result is shown and never set back to false in this
     * class, so the response of every request sent after the first search is routed to the popup
     * list.
     */
    private boolean isSearch = false;
    //搜索提示
    private ListView mSearchList;
    //搜索结果
    private List<String> mSearchData;
    private ArrayAdapter<String> mSearchAdapter;
    //popWindow
    private PopupWindow mPopWindow;
    /**
     * Sent as the query to getInteractionList: empty for the full list, set to the typed text by
     * updateSearch and reset to empty by cancelSearch.
     */
    private String mSearchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_muutual);
        setTitles(getResources().getString(R.string.medicine_interaction));
        mData = new ArrayList<>();
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        llSearchParent = (LinearLayout) findViewById(R.id.search_parent);
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);


        // The progress indicator shown here is hidden at the start of both onSuccess and onFail.
        showProgress(true);
        requestNetwork();


        initSearch();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Closes an open search popup before the base class handles the menu item, so the popup
        // does not stay on screen over the next state.
        if (mPopWindow != null && mPopWindow.isShowing()) mPopWindow.dismiss();
        return super.onOptionsItemSelected(item);
    }

    private void requestNetwork() {
        final boolean search = isSearch;
        HttpUtilByW.getHttpService()
                .getInteractionList(mSearchString)
                .enqueue(new BaseCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(Response<JsonObject> response) {
                        showProgress(false);
                        // A missing body or a response without a "list" array leaves both lists
                        // unchanged, with the progress indicator already hidden.
                        if (response.body() == null) return;
                        JsonArray jsonArray = response.body().getAsJsonArray("list");

                        if (jsonArray == null) return;

                        //如果是搜索
                        if (search){
                            //搜索前清除原有的数据
                            mSearchData.clear();
                            //向用于显示的集合中添加数 据
                            for (int i = 0; i < jsonArray.size(); i++) {
                                if (jsonArray.get(i).toString().equals("") || jsonArray.get(i) == null)
                                    continue;
                                // A primitive entry ends the loop instead of being skipped, so
                                // object entries after it are not read; each object read adds its
                                // medicineA value as a name in the popup.
                                if (jsonArray.get(i) instanceof JsonPrimitive) break;
                                JsonObject object = (JsonObject) jsonArray.get(i);

                                String name = object.get("medicineA").getAsString();
                                mSearchData.add(name);
                            }

                            // mSearchData is the list the current ArrayAdapter was built on, so a
                            // refresh is enough; returning here keeps search results out of mData.
                            mSearchAdapter.notifyDataSetChanged();
                            return;
                        }



                        //正常情况
                        mData.clear();

                        for (int i = 0; i < jsonArray.size(); i++) {
                            if (jsonArray.get(i).toString().equals("") ||
                                    jsonArray.get(i) == null) continue;

                            // Same parsing as the search branch, but each object becomes a
                            // CityBean holding firstLetter for grouping and medicineA as the shown
                            // name; for example {"firstLetter":"A","medicineA":"X"} becomes a row
                            // X under header A.
                            if (jsonArray.get(i) instanceof JsonPrimitive) break;

                            JsonObject jsonObj = (JsonObject) jsonArray.get(i);

                            CityBean city = new CityBean();
                            city.setFirstLetter(jsonObj.get("firstLetter").getAsString());
                            city.setCity(jsonObj.get("medicineA").getAsString());

                            mData.add(city);
                        }

                        // A new CityAdapter and TitleItemDecoration are built on the freshly
                        // filled mData; the decoration draws the letter headers from each item's
                        // first letter.
                        mRv.setAdapter(mAdapter = new CityAdapter(MedicineMutualActivity.this,
                                mData));
                        mRv.addItemDecoration(mDecoration = new TitleItemDecoration(MedicineMutualActivity.this,
                                mData));
                        //如果add两个，那么按照先后顺序，依次渲染。
                        mRv.addItemDecoration(new DividerItemDecoration(MedicineMutualActivity.this,
                                LinearLayoutManager.VERTICAL));


                        // The IndexBar needs the hint view, the layout manager it scrolls and the
                        // source data; requestLayout and invalidate afterwards make it re-measure
                        // and redraw its letters for the new data.
                        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                                .setNeedRealIndex(true)//设置需要真实的索引
                                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
                        mIndexBar.setmSourceData(mData);//设置原始数据

                        mIndexBar.requestLayout();
                        mIndexBar.invalidate();
                    }

                    @Override
                    public void onFail(String message) {
                        showProgress(false);
                        // Failure shows the message as a long toast and leaves both lists
                        // untouched.
                        MessageUtil.showLongToast(mCurrentActivity,message);
                    }
                });
    }

    /**
     * 初始化搜索
     */
    private void initSearch(){
        // Typing passes the text and the anchor view on to showSearchResult; cancelling clears the
        // query and hides the popup but leaves isSearch set and sends no request.
        SearchLayoutUtil searchLayoutUtil = new SearchLayoutUtil(MedicineMutualActivity.this, new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View view) {
                //弹出popwindow
                mSearchString = content;
                //创建popWindow
                showSearchResult(view);
            }

            @Override
            public void cancelSearch() {
                mSearchString = "";
                if (mPopWindow != null && mPopWindow.isShowing())
                    mPopWindow.dismiss();
            }
        });

        searchLayoutUtil.setSearchHint("请输入药物名称");
    }

    /**
     * 展示搜索结果
     */
    private void showSearchResult(View view){
        // When no popup is showing, a new one is inflated and shown at full width and height, with
        // input modes set so the soft keyboard stays usable and the window resizes around it. When
        // one is already open, only a fresh result list and adapter are swapped in. Either way the
        // new mSearchData stays empty until the callback fills it, and isSearch is set before
        // requestNetwork so the callback takes the search branch.
        if (mPopWindow == null || !mPopWindow.isShowing()){
            View contentView = getLayoutInflater().inflate(
                    R.layout.search_result_list_layout,null
            );


            mPopWindow = new PopupWindow(contentView);
            mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mSearchList = (ListView) contentView.findViewById(R.id.search_result_list);
            mSearchList.setOnItemClickListener(this);
            mSearchData = new ArrayList<>();

            mSearchAdapter = new ArrayAdapter<>(MedicineMutualActivity.this,
                    android.R.layout.simple_list_item_1,mSearchData);

            mSearchList.setAdapter(mSearchAdapter);

            //原来版本需要用showAsDropDown
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                mPopWindow.showAsDropDown(view);
            }else{
                mPopWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.NO_GRAVITY,0,getTopSize());
            }
            isSearch =true;
            requestNetwork();
        }
        else{
            // Replacing mSearchData matters because the callback clears and fills whatever list
            // the field holds when the response arrives.
            mSearchList.setOnItemClickListener(this);
            mSearchData = new ArrayList<>();

            mSearchAdapter = new ArrayAdapter<>(
                    MedicineMutualActivity.this
                    , android.R.layout.simple_list_item_1,
                    mSearchData);

            mSearchList.setAdapter(mSearchAdapter);
            isSearch =true;
            requestNetwork();
        }
    }

    //ListView的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(MedicineMutualActivity.this,MedicineMutualChildActivity.class);
        in.putExtra("name",mSearchData.get(position));
        startActivity(in);
    }

    /**
     * Computes the popup's y offset for SDK versions above 23. It resolves the theme's
     * actionBarSize attribute, reads it as a pixel size (-1 if absent) and adds the search bar's
     * measured height, also in pixels. The measured height is 0 until llSearchParent has been
     * laid out.
     */
    private int getTopSize(){

        TypedValue tv = new TypedValue();
        mCurrentActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);

        int[] actionBarSizeAttr = new int[]{android.R.attr.actionBarSize};
        int indexOfActionBarSize = 0;
        int actionBarSize = -1;
        TypedArray ta = mCurrentActivity.obtainStyledAttributes(tv.resourceId, actionBarSizeAttr);
        actionBarSize = ta.getDimensionPixelSize(indexOfActionBarSize, actionBarSize);
        // A TypedArray must be recycled once its values are read.
        ta.recycle();

        int seachHeight = llSearchParent.getMeasuredHeight();

        return actionBarSize + seachHeight;
    }



}
