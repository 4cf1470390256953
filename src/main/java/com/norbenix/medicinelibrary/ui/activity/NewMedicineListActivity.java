/*
 * Lists new-medicine news page by page, ROWS items per request, into one JsonArray that the
 * adapter renders. Pulling from the top resets page to 1 and reloads. Pulling from the bottom
 * requests the next page while page is below the server's totalPage. A successful reply replaces
 * the rows when page is 1 and appends them otherwise. Tapping an item opens
 * DetailNewMedicneActivity with its title, id and type name.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.NewMedicineAdapter;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 全部新药资讯：下拉刷新、上拉加载下一页，点击进入资讯详情
 */
public class NewMedicineListActivity extends BaseActivity implements NewMedicineAdapter.OnItemClickListener,
        SwipyRefreshLayout.OnRefreshListener {

    private static final int ROWS = 10;
    /**
     * Final because the adapter holds this same array; refreshes empty and refill it in place
     * instead of replacing it.
     */
    private final JsonArray mData = new JsonArray();
    private NewMedicineAdapter mAdapter;
    private SwipyRefreshLayout refresh;
    private int page = 1;
    /**
     * Updated from each successful reply. It starts at 1, so a bottom pull before any reply shows
     * the no-more-data toast.
     */
    private int totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_medicine_list);
        setTitles(getString(R.string.new_medicine_title));
        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_new_medicine_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewMedicineAdapter(mData, this, this, 1);
        list.setAdapter(mAdapter);
        connect();
    }

    private void connect() {
        showProgress(true);
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(ROWS));
        HttpUtilByW.getHttpService().getMedRogressList(params).enqueue(new BaseCallBack<JsonObject>() {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                showProgress(false);
                // Stops the pull spinner on any reply, whichever direction started it.
                refresh.setRefreshing(false);
                JsonObject object = response.body();
                if (object.get("success").getAsBoolean()) {
                    totalPage = object.get("totalPage").getAsInt();
                    // Removes rows from the front until the array is empty, keeping the adapter's
                    // reference valid. Only page 1 clears, so later pages append; with ROWS 10,
                    // the list holds 20 rows after page 2.
                    while (page == 1 && mData.size() > 0) {
                        mData.remove(0);
                    }
                    mData.addAll(object.getAsJsonArray("list"));
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A reply with success false carries its reason in msg.
                    MessageUtil.showToast(mCurrentActivity, object.get("msg").getAsString());
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                refresh.setRefreshing(false);
                MessageUtil.showLongToast(mCurrentActivity, message);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP is a pull-down refresh; any other direction is treated as a pull-up to load more.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            connect();
        } else if (page < totalPage) {
            page++;
            connect();
        } else {
            refresh.setRefreshing(false);
            MessageUtil.showToast(this, getString(R.string.no_more_data));
        }
    }

    @Override
    public void onItem(int position, String title, String id, String typeName) {
        Intent in = new Intent(this, DetailNewMedicneActivity.class);
        in.putExtra("name", title);
        in.putExtra("id", id);
        in.putExtra("title", typeName);
        startActivity(in);
    }

    @Override
    public void toNewMedicineList(int fragmentId) {
    }
}
