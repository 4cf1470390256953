/*
 * Fetches the score rules once when the screen opens and writes them into three text views. The
 * activity acts as its own Retrofit callback, so onResponse and onFailure receive the result of
 * the request made in onCreate.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 积分规则
 */
public class ScoreRuleActivity extends BaseActivity implements Callback<ResponseBody> {
    private TextView mObtainView;
    private TextView mUserView;
    private TextView mUpScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        mObtainView = (TextView) findViewById(R.id.how_obtain);
        mUserView = (TextView) findViewById(R.id.how_use);
        mUpScore = (TextView) findViewById(R.id.up_score);
        setTitles("积分规则");
        showProgress(true);
        // The progress indicator is hidden again in both onResponse and onFailure.
        HttpUtil.getSimpleService().scoreHelp().enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        showProgress(false);
        // When the status is not successful, the three views keep their layout text.
        if (response.isSuccessful()) {
            try {
                String content = response.body().string();
                JSONObject object = new JSONObject(content);
                String msg = object.optString("msg");
                boolean success = object.optBoolean("success");
                if (success) {
                    mObtainView.setText(object.optString("obtain"));
                    mUserView.setText(object.optString("direction"));
                    // Falls back to 100 when "score" is missing or is not a number.
                    int score = object.optInt("score", 100);
                    // The number is appended right after the day_constraint text; a score of 50
                    // gives that label followed by "50".
                    String s = getString(R.string.day_constraint) + score;
                    mUpScore.setText(s);
                } else {
                    MessageUtil.showToast(this, msg);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A failed request only hides the progress indicator and shows no message.
        showProgress(false);
    }
}
