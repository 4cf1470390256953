/*
 * Shows a paged, searchable list of medicines for one category, whose name, type and id arrive as
 * Intent extras. onCreate wires the views and then calls requestNetwork, which posts the category
 * name, search text and page number. The callback fills the shared mData list that the adapter
 * displays and switches the empty-state image on or off. Pull-down, search and cancel set pageInde
 * back to 1, so the next successful load replaces the list. Pull-up raises pageInde until
 * totalPage is reached.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MedicineClassifyAdapter;
import com.norbenix.medicinelibrary.entities.ClassMedicine;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.AdvanceDecoration;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MedicineClassifyActivity extends BaseActivity
        implements SwipyRefreshLayout.OnRefreshListener {
    private SwipyRefreshLayout swipyRefreshLayout;
    private RecyclerView rvMedicineSpecfication;
    private LinearLayoutManager linearLayoutManager;
    private List<ClassMedicine.ListBean> mData;
    private MedicineClassifyAdapter classifyAdapter;
    private Context mContext;
    private Intent in;
    /**
     * One-based page number sent as pageNo; a response for page 1 clears mData before adding rows,
     * while later pages append to it.
     */
    private int pageInde = 1;
    private int pageSize = 10;
    //分类来源的请求名字和分类ID
    private String classifyName = "";
    /**
     * mToType and mSourceId are only handed to the adapter; classifyName is what the request sends
     * as med_name.
     */
    private String mToType, mSourceId;
    private View mRootView;
    /**
     * Starts at 1, so a pull-up before any response arrives is treated as having no more pages.
     */
    private int totalPage         = 1;
    private ImageView mNoContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_classify);
        setTitles(getResources().getString(R.string.medicine_book));
        mData = new ArrayList<>();
        mRootView = findViewById(R.id.root_layout);
        mNoContentView = (ImageView) findViewById(R.id.no_content_view);
        Intent intent = getIntent();
        classifyName = intent.getStringExtra("name");
        mToType = intent.getStringExtra("type");
        mSourceId = intent.getStringExtra("id");
        // initView must run before initViewAdapter, because initView assigns mContext, which the
        // layout manager, decoration and adapter all receive.
        initView();
        initViewAdapter();
        requestNetwork();
    }

    private void initViewAdapter() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMedicineSpecfication.setLayoutManager(linearLayoutManager);
        rvMedicineSpecfication.addItemDecoration(
                new AdvanceDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The adapter is given this same mData instance, so in-place clear and addAll followed by
        // notifyDataSetChanged update the list; assigning a new list to mData would leave the
        // adapter showing the old one.
        classifyAdapter = new MedicineClassifyAdapter(mData, mContext,mToType,mSourceId);
        rvMedicineSpecfication.setAdapter(classifyAdapter);

    }

    private void initView() {
        mContext = this;
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        rvMedicineSpecfication = (RecyclerView) findViewById(R.id.rv_medicine_specification);
        swipyRefreshLayout.setColorScheme(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipyRefreshLayout.setOnRefreshListener(this);
        initSearch();
    }

    /**
     * 请求
     */
    public void requestNetwork() {
        // The progress indicator shown here is hidden again in both onSuccess and onFail.
        showProgress(true);
        HttpUtilByW.getHttpService().getClassifyListNext(getParams_2())
                .enqueue(new BaseCallBack<ClassMedicine>() {
                    @Override
                    public void onFailure(Call<ClassMedicine> response, Throwable t) {
                        super.onFailure(response, t);
                    }
                    @Override
                    public void onSuccess(Response<ClassMedicine> response) {
                        // Both the pull spinner and the progress indicator are stopped before the
                        // body is examined, whatever the result.
                        swipyRefreshLayout.setRefreshing(false);
                        showProgress(false);
                        ClassMedicine object = response.body();
                        // Clearing on page 1 here, rather than only in onRefresh, also covers
                        // search and cancel, which reset pageInde without clearing mData.
                        if(pageInde == 1) {
                            mData.clear();
                        }
                        if (response.isSuccessful()) {
                            if (object.isSuccess()) {
                                if (object.getList() != null) {
                                    // totalPage changes only when the response carries a list;
                                    // otherwise the previous value limits paging.
                                    totalPage = object.getTotalPage();
                                    mData.addAll(object.getList());
                                }
                            }
                        }
                        classifyAdapter.notifyDataSetChanged();
                        // The empty-state image depends on everything loaded so far, so a search
                        // with no matches on page 1 shows it.
                        if(mData.size() > 0) {
                            hideBackground(mRootView, mNoContentView);
                        }else {
                            setBackground(mRootView, mNoContentView);
                        }
                        return;
                    }
                    @Override
                    public void onFail(String response) {
                        // On page 1 the list is emptied and the empty image shown; on later pages
                        // the rows already loaded stay visible and the failed page is asked for
                        // again by the next pull-up.
                        if(pageInde == 1) {
                            mData.clear();
                            classifyAdapter.notifyDataSetChanged();
                            setBackground(mRootView, mNoContentView);
                        }else {
                            pageInde--;
                            hideBackground(mRootView, mNoContentView);
                        }
                        swipyRefreshLayout.setRefreshing(false);
                        showProgress(false);
                    }
                });
    }

    /**
     * factory_name carries the search box text and is an empty string when no search is active.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<>();
        map.put("med_name", classifyName);
        map.put("factory_name", mSearchString);
        map.put("pageNo", String.valueOf(pageInde));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_to_index:
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.menu_to_me:
                MessageUtil.showToast(mContext,"我的");
                break;
            case R.id.menu_to_search:
                startActivity(new Intent(this,SeachContentActivity.class));
                break;
            default:break;
        }
        // Each item also falls through to the superclass handler, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Clearing here as well as in the callback empties the view at once, before the new first
        // page arrives.
        if (direction == SwipyRefreshLayoutDirection.TOP) {// 下拉刷新
            mData.clear();
            classifyAdapter.notifyDataSetChanged();
            pageInde = 1;
            requestNetwork();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {// 上拉加载更多
            // With totalPage 3: if pageInde is 3, a toast is shown and the spinner is stopped; if
            // pageInde is 2, it becomes 3 and that page is fetched.
            if (totalPage <= pageInde) {
                MessageUtil.showToast(mContext, "没有更多数据!");
                swipyRefreshLayout.setRefreshing(false);
                return;
            } else {
                pageInde++;
                requestNetwork();
            }

        }
    }
    /**
     * Written by the search listener and read by getParams_2 on each request.
     */
    private String mSearchString = "";
    private void initSearch() {
        SearchLayoutUtil searchLayout = new SearchLayoutUtil(this,new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content,View view) {
                // A new search restarts at page 1, so its results replace the current list instead
                // of being appended.
                mSearchString = content;
                pageInde = 1;
                requestNetwork();
            }

            @Override
            public void cancelSearch() {
                // Cancelling clears the filter and reloads the first page of the unfiltered
                // category.
                mSearchString = "";
                pageInde = 1;
                requestNetwork();
            }
        });
        searchLayout.setSearchHint("请输入药品、厂家");
    }
}
