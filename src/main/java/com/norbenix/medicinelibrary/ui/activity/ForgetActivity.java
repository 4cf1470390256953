/*
 * Resets a password by phone or email in two requests that share one callback: sending a
 * verification code, and then submitting the new password with that code. `netType` records which
 * request is in flight, 2 for sending the code and 1 for the reset, so `onSuccess` knows whether
 * to close the screen or start the 60-second resend countdown. Sending a code first needs a
 * 4-character image code from a picture that is loaded fresh on each request. Input checks run on
 * the client before either request is made.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.DisplayUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.norbenix.medicinelibrary.utils.Validator;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneView;
    private EditText mPasswordView;
    private EditText mCodeView;
    private EditText etCode;
    private ImageView ivCode;
    /**
     * A countdown of 60000 ms that ticks every 1000 ms; it starts only after the server confirms a
     * code was sent.
     */
    private TimeCount mTimeCount;
    // 重置密码验证码接收按钮
    private Button mReceiveButton;
    /**
     * Set just before each request, so a reply is read as coming from the most recently started
     * request type.
     */
    private int netType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        setTitles(getResources().getString(R.string.forget_password));
        updateTitleBackground();
        // Built once and restarted on each successful send.
        mTimeCount = new TimeCount(60000, 1000);
        etCode = (EditText) findViewById(R.id.et_code);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        loadCodeImg();
        mPasswordView = (EditText) findViewById(R.id.forget_password);
        mPhoneView = (EditText) findViewById(R.id.forget_num);
        mCodeView = (EditText) findViewById(R.id.forget_auth_code);
        ImageButton verifyButton = (ImageButton) findViewById(R.id.forget_verify_button);
        mReceiveButton = (Button) findViewById(R.id.receive_code_button);
        mReceiveButton.setOnClickListener(this);


        verifyButton.setOnClickListener(this);
    }

    private void loadCodeImg() {
        // The seconds timestamp in the query and the disabled memory and disk caches make each
        // load fetch a new picture. The image is decoded at 90×30 dp.
        Glide.with(mCurrentActivity).load("http://medlib.example/medicine/phsys/imageCodeThi.action?" + System.currentTimeMillis() / 1000).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(DisplayUtil.dip2px
                        (mCurrentActivity, 90), DisplayUtil.dip2px(mCurrentActivity, 30)).into(ivCode);
    }

    public void toChangeShapeImg(View v) {
        // Reloads with a new timestamp, so a fresh image code replaces the old one.
        loadCodeImg();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_verify_button:
                verify();
                break;
            case R.id.receive_code_button:// 重置密码验证码接收按钮
                sendCode();
                break;
            default:
                break;
        }
    }

    private void verify() {

        String name = mPhoneView.getText().toString();
        String password = mPasswordView.getText().toString();
        String code = mCodeView.getText().toString();
        // Checks run in this order, so only the first problem found is reported: password at least
        // 6 characters, then a code, then a valid phone or email.
        if (!StringUtil.isValid(password) || password.length() < 6) {
            MessageUtil.showToast(this, "请输入6位及以上的密码！");
        } else if (!StringUtil.isValid(code)) {
            MessageUtil.showToast(this, "请输入验证码！");
        } else if (!Validator.isMobile(name)
                && !Validator.isEmail(name)) {
            MessageUtil.showToast(this, "请输入正确的手机号或邮箱！");
        } else {
            netType = 1;
            showProgress(true);
            // Type 1 is sent for a phone number; anything that isn't a phone number passed the
            // email check above and is sent as type 2.
            int type = 1;
            if(!Validator.isMobile(name)){
                type = 2;
            }
            HttpUtil.getSimpleService().forgetPassword(name, code, password, type).enqueue(new MyCallBack());
        }
    }


    private void sendCode() {
        String phone = mPhoneView.getText().toString();
        String code = etCode.getText().toString();
        // The image code must be exactly 4 characters before the phone or email is even checked.
        if (code == null || code.length() == 0) {
            Toast.makeText(mCurrentActivity, "请您输入图形验证码!", Toast.LENGTH_SHORT).show();
        } else if (code.length() != 4) {
            Toast.makeText(mCurrentActivity, "您输入的图形验证码长度不正确!", Toast.LENGTH_SHORT).show();
        }  else if (Validator.isMobile(phone)) {
            netType = 2;
            // The fourth argument is "1" for a phone number and "2" for an email, matching the two
            // address checks.
            HttpUtil.getSimpleService().sendAuthCodeNew(code, phone,"2", "1", "").enqueue(new MyCallBack());
        }else if(Validator.isEmail(phone)){
            netType = 2;
            HttpUtil.getSimpleService().sendAuthCodeNew(code, phone,"2", "2", "").enqueue(new MyCallBack());
        } else {
            MessageUtil.showToast(this, "请输入正确的手机号或邮箱！");
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                String msg = jsonObject.optString("msg");
                boolean success = jsonObject.optBoolean("success");
                if (success) {   //请求成功：修改密码后关闭页面，或开始验证码倒计时
                    if (netType == 1) {
                        MessageUtil.showToast(mCurrentActivity, "修改密码成功！");
                        finish();
                    } else {
                        // Starting the countdown disables the send button on its first tick, until
                        // it finishes.
                        mTimeCount.start();
                        MessageUtil.showToast(mCurrentActivity, "已发送验证码！");
                    }
                } else {//请求失败，提示错误信息
                    // When a failed code request returns no message, a default text is shown
                    // instead.
                    if(TextUtils.isEmpty(msg) && netType != 1 ){
                        msg = "发送验证码失败！";
                    }
                    MessageUtil.showToast(mCurrentActivity, msg);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }

    /**
     * 该内部类绑定 获取验证码按钮，点击后 读秒处理（时间冻结）按钮不可再点击
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            // For example, with 60000 and 1000 the button counts down from 59 to 0 seconds and is
            // then re-enabled.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            mReceiveButton.setText("重新发送");
            mReceiveButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mReceiveButton.setEnabled(false);
            // The remaining milliseconds are shown as whole seconds; for example, 42500 ms shows
            // 42.
            mReceiveButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

}
