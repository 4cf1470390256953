/*
 * Loads one announcement, identified by the "id" extra and the current user's session, and shows
 * its title, creation date and content. The Gson reply is checked for success: when it is true,
 * the fields come from the nested "detail" object; otherwise the server's msg is shown as a toast.
 * The progress indicator is turned off in both the success and failure callbacks.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import retrofit2.Response;

/**
 * 系统消息中的公告详情：id 为公告的 id
 */
public class NoticeActivity extends BaseActivity {
    private TextView mTitleView;
    private TextView mTimeView;
    private TextView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setTitles("公告");
        mTitleView = (TextView) findViewById(R.id.notice_title);
        mTimeView = (TextView) findViewById(R.id.notice_time);
        mContentView = (TextView) findViewById(R.id.notice_content);
        String id = getIntent().getStringExtra("id");
        showProgress(true);
        // The callback runs after onCreate returns and writes to the three views found above, so
        // they must be looked up before the request is enqueued.
        HttpUtilByW.getHttpService().requestNotice(id, ConstantValue.getUser().getSessionId())
                .enqueue(new BaseCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(Response<JsonObject> response) {
                        showProgress(false);
                        JsonObject body = response.body();
                        if (body.get("success").getAsBoolean()) {
                            JsonObject detail = body.getAsJsonObject("detail");
                            mTitleView.setText(detail.get("title").getAsString());
                            mTimeView.setText(detail.get("createDate").getAsString());
                            mContentView.setText(detail.get("content").getAsString());
                        } else {
                            // A reply with success false carries its reason in msg.
                            MessageUtil.showToast(mCurrentActivity, body.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        showProgress(false);
                        // onFail's message is shown as a long toast, so a network error stays on
                        // screen longer than a server message.
                        MessageUtil.showLongToast(mCurrentActivity, message);
                    }
                });
    }
}
