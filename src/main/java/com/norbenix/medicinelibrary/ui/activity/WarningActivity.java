/*
 * Shows a paged list of warnings for the id passed in the launching intent, loading ten rows per
 * page over the network and opening a detail screen when a row is tapped. onCreate wires the list
 * and pull-to-refresh, then connect requests the current page. MyCallBack parses each JSON reply
 * into Warning rows in mData and notifies the adapter. A pull from the top resets page to 1 so the
 * next reply clears the list, and a pull from the bottom advances page while it stays below
 * totalPage. Both callback paths stop the progress dialog and the refresh spinner.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.WarningAdapter;
import com.norbenix.medicinelibrary.entities.Warning;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 警告
 */
public class WarningActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Id from the launching intent, sent with every page request.
     */
    private String mId;
    private WarningAdapter mAdapter;
    /**
     * Rows parsed from replies, filled only by MyCallBack; onItemClick looks up the tapped row
     * here by its position.
     */
    private List<Warning> mData;
    private SwipyRefreshLayout refresh;
    /**
     * 1-based page number sent to the server; it is changed before each connect call and read
     * again in the callback to decide whether to clear the list.
     */
    private int page = 1;
    private final int ROWS = 10;
    /**
     * Page count taken from the first reply that reports a positive value; while it is 0, a bottom
     * pull on page 1 only shows the no-more toast.
     */
    private int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_information_listview);
        setTitles("警告");
        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);

        Intent intent = getIntent();
        mId = intent.getStringExtra("id");

        ListView listView = (ListView) findViewById(R.id.list);

        mData = new ArrayList<>();
        mAdapter = new WarningAdapter(mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Loads page 1 right away; later loads come only from refresh gestures.
        connect();

    }

    private void connect() {
        showProgress(true);
        // The reply arrives asynchronously in MyCallBack, which reads page again, so page must
        // already hold the requested number here.
        Call<ResponseBody> call = HttpUtil.getSimpleService().warningList(mId, page, ROWS);
        call.enqueue(new MyCallBack());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // Example: with totalPage 3, bottom pulls on pages 1 and 2 load pages 2 and 3, and a
            // pull on page 3 only stops the spinner and shows the toast.
            if (page < totalPage) {
                page++;
                connect();
            } else {
                // No request is sent on this path, so the spinner the gesture started must be
                // stopped here.
                refresh.setRefreshing(false);
                MessageUtil.showToast(this, "没有更多数据了！");
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Warning warning = mData.get(position);
        String warningId = warning.getId();
        Intent in = new Intent(this, DetailSuperlMedicineActivity.class);
        in.putExtra("id", warningId);
        in.putExtra("type", ConstantValue.WARNING_TYPE);
        startActivity(in);
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                String string = response.body().string();
                JSONObject object = new JSONObject(string);
                // totalPage is read only while it is still 0 or negative, so once it is set, later
                // replies, including a top refresh, do not change it.
                if (totalPage <= 0)
                    totalPage = object.optInt("totalPage");
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                if (success) {
                    JSONArray array = object.optJSONArray("list");
                    if (array != null) {
                        // A reply for page 1 replaces the list, and any later page is appended
                        // after the existing rows.
                        if (page == 1) mData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            Warning warning = new Warning();
                            JSONObject o = array.getJSONObject(i);
                            // optString yields an empty string for a missing key, so absent fields
                            // become empty text rather than errors.
                            warning.setId(o.optString("id"));
                            warning.setTime(o.optString("createDate"));
                            warning.setTitle(o.optString("title"));
                            warning.setContent(o.optString("content"));
                            warning.setPhoto(o.optString("photo"));
                            mData.add(warning);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // When success is false the reply's msg is shown and the list is left
                    // unchanged.
                    MessageUtil.showToast(mCurrentActivity, msg);
                }
            } catch (IOException | JSONException e) {
                // Read and parse errors are only logged, and no message is shown to the user.
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }
}
