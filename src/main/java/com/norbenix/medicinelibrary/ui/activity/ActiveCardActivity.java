/*
 * Lets a logged-in user redeem a gift card number. The title bar's right button, labelled as send,
 * submits the entered number with the session id, and the server's reply decides the outcome. On
 * success the stored user is marked VIP and the screen closes; the server message is shown either
 * way.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ActiveCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText mCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_card);
        setTitles(getString(R.string.active_card));
        TextView publish = getRightButton();
        publish.setVisibility(View.VISIBLE);
        publish.setText("发送");
        publish.setOnClickListener(this);
        mCardView = (EditText) findViewById(R.id.active_card_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the right title button is registered with this listener.
            case R.id.title_right_button:
                String content = mCardView.getText().toString();
                // Empty input is caught here; any non-empty text, even spaces only, goes to the
                // server to be checked.
                if (content.length() > 0) {
                    HttpUtil.getSimpleService().activeCard(ConstantValue.getUser().getSessionId(), content).enqueue(new MyCallBack());
                } else {
                    MessageUtil.showToast(this, "请输入赠卡号！");
                }
                break;
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            try {
                String body = response.body().string();
                JSONObject object = new JSONObject(body);
                String msg = object.optString("msg");
                boolean success = object.optBoolean("success");
                // The message is shown whether or not activation worked, so on failure the server
                // text explains why.
                MessageUtil.showToast(mCurrentActivity, msg);
                if (success) {
                    // The user object is changed and then passed back through setUser so
                    // ConstantValue holds the VIP flag. The screen closes only after that.
                    User user = ConstantValue.getUser();
                    user.setVip(true);
                    ConstantValue.setUser(user);
                    finish();
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            // Failures reported by BaseCallBack arrive here as a message, and the screen stays
            // open for another try.
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }
}
