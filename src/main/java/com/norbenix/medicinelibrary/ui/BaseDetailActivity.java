/*
 * Reads the id and name extras and turns the title bar's right button into a collect toggle.
 * requestDetail takes a subclass's detail call, sets the collected flag from the reply, and passes
 * the detail on to showDetail. The flag changes only after the server reports success, either from
 * the detail reply or from a collect or cancel call. The button label therefore tracks the last
 * confirmed state.
 */
package com.norbenix.medicinelibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 可收藏的详情界面的基类：参数 id（我的收藏、历史的列表 PageFragment 把它放在 "ID" 中）和
 * name，取详情（回复的 detail，iscollected 为是否已收藏），标题栏右侧的按钮收藏或取消收藏
 * （phuser/addMyCollection、cancelMyCollection），服务器确认后才改变状态
 */
public abstract class BaseDetailActivity extends BaseActivity {
    protected String mId;
    protected String mName;
    private boolean isCollected;
    private TextView mCollectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // "ID" takes precedence over "id" when both are present.
        mId = intent.getStringExtra("ID") != null ? intent.getStringExtra("ID") : intent.getStringExtra("id");
        mName = intent.getStringExtra("name");
        mCollectButton = getRightButton();
        mCollectButton.setText(R.string.collect);
        mCollectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
    }

    /**
     * 收藏的类型（target_type）
     */
    protected abstract int getCollectType();

    protected abstract void showDetail(JSONObject detail);

    protected void requestDetail(Call<ResponseBody> call) {
        request(call, new OnReply() {
            @Override
            public void onReply(JSONObject object) {
                setCollected(object.optBoolean("iscollected"));
                // detail is null when the key is missing, and showDetail receives that null as it
                // is.
                showDetail(object.optJSONObject("detail"));
            }
        });
    }

    private void setCollected(boolean collected) {
        isCollected = collected;
        mCollectButton.setText(collected ? R.string.cancel_collect : R.string.collect);
    }

    private void collect() {
        String sessionId = ConstantValue.getUser().getSessionId();
        // The current flag picks the request: when collected it sends the cancel call, otherwise
        // the add call that also carries the name.
        Call<ResponseBody> call = isCollected
                ? HttpUtil.getSimpleService().cancelCollection(sessionId, getCollectType(), mId)
                : HttpUtil.getSimpleService().collect(sessionId, getCollectType(), mId, mName);
        request(call, new OnReply() {
            @Override
            public void onReply(JSONObject object) {
                // The flag is flipped only here, on success. The toast reads the new value, so
                // after adding (now true) it shows the collect-done text.
                setCollected(!isCollected);
                MessageUtil.showToast(mCurrentActivity, getString(isCollected ? R.string.collect_done : R.string.cancel_collect_done));
            }
        });
    }
}
