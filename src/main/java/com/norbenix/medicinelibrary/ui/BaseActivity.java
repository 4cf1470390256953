/*
 * Shared base for screens. On creation it registers with ActivityControl and installs a custom
 * title bar in the support action bar. On destruction it dismisses any progress dialog and
 * unregisters. request() sends a call under a progress dialog, parses the body into JSON, and
 * hands it to OnReply only when success is true; otherwise it shows msg. mCurrentPage, mTotal and
 * mTotalPage hold paging state that this class only initialises.
 */
package com.norbenix.medicinelibrary.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.ui.fragment.SimpleDialogFragment;
import com.norbenix.medicinelibrary.utils.ActivityControl;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 界面基类：标题栏（返回、标题、右侧按钮和图标）、进度框、空内容背景与分页状态、
 * 带 success 和 msg 的回复的请求
 */
public class BaseActivity extends AppCompatActivity implements SimpleDialogFragment.DialogListener {
    /**
     * Set to this in onCreate, so anonymous callbacks can pass the Activity to the toast helpers.
     */
    protected Activity mCurrentActivity;
    protected int mCurrentPage = 1;
    protected int mTotal = -1;
    protected int mTotalPage = 1;
    private ProgressDialog mProgress;
    private View mTitleBar;

    /**
     * 回复的 success 为真时调用
     */
    protected interface OnReply {
        void onReply(JSONObject object);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        ActivityControl.getInstance().pushActivity(this);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(R.layout.title_bar);
            // mTitleBar stays null when there is no support action bar. setTitles and
            // updateTitleBackground check for that, while getRightButton and getRightImageView
            // expect it to be set.
            mTitleBar = bar.getCustomView();
            mTitleBar.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setTitles(String title) {
        if (mTitleBar != null) {
            ((TextView) mTitleBar.findViewById(R.id.title_text)).setText(title);
        }
    }

    public TextView getRightButton() {
        // Each call makes the button visible; callers attach their own text and click handler.
        TextView button = (TextView) mTitleBar.findViewById(R.id.title_right_button);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    public ImageView getRightImageView() {
        ImageView image = (ImageView) mTitleBar.findViewById(R.id.title_write_note);
        image.setVisibility(View.VISIBLE);
        return image;
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void updateTitleBackground() {
        if (mTitleBar != null) {
            mTitleBar.setBackgroundResource(R.color.title_light);
        }
    }

    public void showProgress(boolean show) {
        showProgress(show, getString(R.string.loading));
    }

    public void showProgress(boolean show, String message) {
        if (show) {
            // The dialog is created lazily and then reused, so later calls only change its
            // message.
            if (mProgress == null) {
                mProgress = new ProgressDialog(this);
            }
            mProgress.setMessage(message);
            // The dialog is not shown while the Activity is finishing, since its window is being
            // torn down.
            if (!isFinishing()) {
                mProgress.show();
            }
        } else if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 列表为空：显示无内容图
     */
    public void setBackground(View rootView, ImageView noContentView) {
        // The root turns white while the placeholder image is shown; hideBackground only hides the
        // image and leaves the background as it is.
        rootView.setBackgroundResource(R.color.white);
        noContentView.setVisibility(View.VISIBLE);
    }

    public void hideBackground(View rootView, ImageView noContentView) {
        noContentView.setVisibility(View.GONE);
    }

    public JSONObject parseJSONObject(ResponseBody body) {
        try {
            // Any read or parse failure yields an empty object, so callers' opt lookups return
            // defaults such as false or an empty string instead of throwing. body.string()
            // consumes the body, so call this once per response.
            return new JSONObject(body.string());
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 发出请求：success 为真时交给 onReply，否则提示回复的 msg
     */
    protected void request(Call<ResponseBody> call, final OnReply onReply) {
        // Progress stays visible for the whole call and is dismissed in both callbacks before any
        // reply handling.
        showProgress(true);
        call.enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                JSONObject object = parseJSONObject(response.body());
                // A missing success key counts as false, so such replies toast msg, which is empty
                // if that key is also absent.
                if (object.optBoolean("success")) {
                    onReply.onReply(object);
                } else {
                    MessageUtil.showToast(mCurrentActivity, object.optString("msg"));
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                MessageUtil.showLongToast(mCurrentActivity, message);
            }
        });
    }

    @Override
    public void onPositive() {
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a still-showing dialog from outliving its window when a request is
        // pending as the screen closes.
        showProgress(false);
        ActivityControl.getInstance().popActivity(this);
        super.onDestroy();
    }
}
