/*
 * Lists recommended apps fetched from the server once, when the screen is created. Each reply
 * entry becomes an App built from its id, photo, title, content and androidUrl fields, and the
 * adapter is refreshed. Tapping an item opens DownloadActivity with that app's download URL. When
 * the request fails, or succeeds with no data, the user gets a toast.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.AppAdapter;
import com.norbenix.medicinelibrary.entities.App;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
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
 * 应用推荐界面
 */
public class AppRecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<App> mData;
    private AppAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommend);
        setTitles("应用推荐");

        // The adapter keeps this same list, so the callback refills mData in place and then calls
        // notifyDataSetChanged.
        mData = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.app_list_view);
        mAdapter = new AppAdapter(mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        showProgress(true);

        // 请求推荐应用列表，参数为固定值
        HttpUtil.getSimpleService().appList(1, 10).enqueue(new MyCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The app's androidUrl is passed to DownloadActivity under the extra key name.
        App app = mData.get(position);
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("name", app.getUrl());
        startActivity(intent);
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                String content = response.body().string();
                JSONObject object = new JSONObject(content);
                boolean success = object.optBoolean("success");
                String messgae = object.optString("msg");
                if (success) {
                    JSONArray array = object.optJSONArray("data");
                    // An existing list is cleared only when a non-empty array arrives. A reply
                    // with no entries shows the server's msg and keeps what is already listed.
                    if (array != null && array.length() > 0) {
                        mData.clear();
                        JSONObject data;
                        for (int i = 0; i < array.length(); i++) {
                            data = array.optJSONObject(i);
                            App app = new App(data.optString("id"), data.optString("photo"),
                                    data.optString("title"), data.optString("content"),
                                    data.optString("androidUrl"));
                            mData.add(app);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        MessageUtil.showToast(mCurrentActivity, messgae);
                    }
                } else {
                    MessageUtil.showToast(mCurrentActivity, messgae);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            // Hides the progress shown in onCreate and shows the failure message as a long toast.
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }
}
