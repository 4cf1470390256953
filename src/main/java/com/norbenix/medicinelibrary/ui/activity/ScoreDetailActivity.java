/*
 * Shows the signed-in user's score history, ten rows per request, keyed by the session id from
 * ConstantValue. The raw JSON body is parsed by hand into Score objects that are appended to
 * mData, which the adapter displays. A pull at the top reloads page 1 and a pull at the bottom
 * advances while page is below totalPage. The title-bar icon opens ScoreRuleActivity.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.ScoreDetailAdapter;
import com.norbenix.medicinelibrary.entities.Score;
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

import retrofit2.Response;

/**
 * 积分明细
 */
public class ScoreDetailActivity extends BaseActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {

    private ScoreDetailAdapter mAdapter;
    private int page = 1;//页数
    /**
     * 每页大小
     */
    private final int ROWS = 10;
    /**
     * Stays 0 until a response arrives, so a bottom pull before then fails 1 < 0 and only shows
     * the toast.
     */
    private int totalPage = 0;//总页数
    private List<Score> mData;
    private SwipyRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_information_listview);
        setTitles(getString(R.string.detail));
        ImageView publish = (ImageView) findViewById(R.id.title_write_note);
        publish.setVisibility(View.VISIBLE);
        // The title's write-note icon is reused here as the entry point to the score rules.
        publish.setImageResource(R.mipmap.bangzhuzhongxin);
        publish.setOnClickListener(this);
        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        ListView listView = (ListView) findViewById(R.id.list);
        mData = new ArrayList<>();
        // The adapter gets the same list instance, so the callback fills mData and then notifies
        // the adapter.
        mAdapter = new ScoreDetailAdapter(mData);
        listView.setAdapter(mAdapter);
        getList();
    }

    /**
     * 获取积分明细
     */
    private void getList() {
        showProgress(true);
        // The session id is read on every request, so a signed-in user must be present when this
        // runs.
        HttpUtil.getSimpleService().userScore(
                ConstantValue.getUser().getSessionId(), page, ROWS)
                .enqueue(new MyCallBack());
    }

    @Override
    public void onClick(View v) {
        // Only the title icon is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.title_write_note:
                // 积分规则
                Intent intent = new Intent(this, ScoreRuleActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            getList();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // For example, with page 2 and totalPage 4, page 3 is requested next. Once page
            // reaches 4 the toast is shown.
            if (page < totalPage) {
                page++;
                getList();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(this, "没有更多数据了！");
            }
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            // A non-2xx response is not parsed; the only effect is that the indicators were
            // stopped above.
            if (response.isSuccessful()) {
                try {
                    // The body can be read only once, which is why the content is kept in a local
                    // string.
                    String content = response.body().string();
                    JSONObject object = new JSONObject(content);
                    String msg = object.optString("msg");
                    // Updated from every response. optInt yields 0 when the key is missing, and a
                    // 0 here blocks further bottom pulls.
                    totalPage = object.optInt("totalPage");
                    boolean success = object.optBoolean("success");
                    if (success) {
                        JSONArray array = object.optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            // Page 1 is cleared only when the new array has rows, so an empty
                            // refresh keeps the old entries on screen.
                            if (page == 1) {
                                mData.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                Score score = new Score();
                                score.setId(o.optString("id"));
                                int s = o.optInt("score");
                                score.setScore(s);
                                score.setTime(o.optString("createTime"));
                                score.setName(o.optString("typeName"));
                                // Records with a score of 0 are skipped; positive and negative
                                // scores are both kept.
                                if (s != 0) {
                                    mData.add(score);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        MessageUtil.showToast(mCurrentActivity, msg);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(String message) {
            // Only the indicators stop here; page keeps any value it was advanced to before the
            // request.
            showProgress(false);
            refresh.setRefreshing(false);
        }
    }
}
