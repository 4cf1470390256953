/*
 * Shows medicines related to the name passed in the "name" extra and loads them from the server
 * ten per request. A pull at the top resets mCurrentPage to 1 and reloads. A pull at the bottom
 * asks for the next page while mCurrentPage is below mTotal. The callback appends each entry whose
 * combined name is valid to mData and mList at the same index, so a tapped position finds both its
 * bean and its label. A failed load steps the page counter back.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.RelativeMedicineBean;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 相关药品
 */
public class RelativeMedicineActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Labels shown by the ArrayAdapter; each index matches the bean at the same index in mData.
     */
    private List<String> mList;
    private ArrayAdapter<String> mAdapter;
    private List<RelativeMedicineBean.ListBean> mData;
    private String mName;
    private SwipyRefreshLayout refresh;
    private View mRootView;
    private ImageView mNoContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_medicine);
        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mRootView = findViewById(R.id.activity_relative_medicine);
        mNoContentView = (ImageView) findViewById(R.id.no_content_view);
        setTitles(getResources().getString(R.string.relative_medicine));
        ListView listView = (ListView) findViewById(R.id.relative_medicine_list);
        listView.setOnItemClickListener(this);
        mData = new ArrayList<>();
        mList = new ArrayList<>();
        // The adapter is backed by mList itself, so adding to or clearing mList shows up after
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<>(this, R.layout.text_left_drawable_layout, mList);
        listView.setAdapter(mAdapter);
        // getStringExtra returns null when the extra is absent, and that value is passed to the
        // service as it is.
        mName = getIntent().getStringExtra("name");
        connect();
    }

    /**
     * 联网
     */
    private void connect() {
        // Both callback paths hide this again and stop the swipe indicator.
        showProgress(true);
        // Requests page mCurrentPage with a page size of 10.
        HttpUtil.getNormalService().relativeMedicine(mName, mCurrentPage, 10)
                .enqueue(new MyCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mData directly, which holds because entries are added to both lists
        // in pairs.
        RelativeMedicineBean.ListBean bean = mData.get(position);
        Intent intent = new Intent(this, DetailMedicineActivity.class);
        intent.putExtra("name", mList.get(position));
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // The success callback clears the old rows when the page is 1, so the reload replaces
            // the list instead of appending to it.
            mCurrentPage = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // For example, with mCurrentPage 2 and mTotal 3, page 3 is requested. At page 3 the
            // toast is shown instead.
            if (mCurrentPage < mTotal) {
                mCurrentPage++;
                connect();
            } else {
                // No request is made in this branch, so the indicator has to be stopped here.
                refresh.setRefreshing(false);
                MessageUtil.showToast(this, "没有更多数据了！");
            }
        }
    }


    /**
     * 联网回调
     */
    private class MyCallBack extends BaseCallBack<RelativeMedicineBean> {
        @Override
        public void onSuccess(Response<RelativeMedicineBean> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            RelativeMedicineBean bean = response.body();
            // The clear happens before success is checked, so a first-page response that reports
            // failure still empties the list.
            if (mCurrentPage == 1) {
                mData.clear();
                mList.clear();
                mAdapter.notifyDataSetChanged();
            }
            if (bean.isSuccess()) {
                // mTotal is taken only while it is still -1; later responses do not change it.
                if (mTotal == -1) {
                    mTotal = bean.getTotalPage();
                }
                if (bean.getList() != null && bean.getList().size() > 0) {
                    for (int i = 0; i < bean.getList().size(); i++) {
                        // The label is the common name followed by the name. Entries whose
                        // combined label fails StringUtil.isValid are left out of both lists.
                        String name = StringUtil.getValid(bean.getList().get(i).getCommonName()) + StringUtil.getValid(bean.getList().get(i).getName());
                        if (StringUtil.isValid(name)) {
                            mData.add(bean.getList().get(i));  //数据和名称必须一一对应
                            mList.add(name);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The no-content background appears only when the first page is empty; an
                    // empty later page only shows the server message.
                    if (mCurrentPage == 1) {
                        setBackground(mRootView, mNoContentView);
                    }
                    MessageUtil.showToast(mCurrentActivity, bean.getMsg());
                }
            } else {
                // A response marked unsuccessful shows the no-content background whatever the page
                // number.
                setBackground(mRootView, mNoContentView);
                MessageUtil.showToast(mCurrentActivity, bean.getMsg());
            }

        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            // For example, if page 3 fails the counter goes back to 2, so the next bottom pull
            // requests page 3 again. Page 1 is never decremented.
            if (mCurrentPage > 1) {
                mCurrentPage--;// 加载失败的页下次重新加载
            }
        }
    }
}
