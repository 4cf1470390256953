/*
 * Splash screen that sends a first-run user to the guide, or otherwise shows a full-screen start
 * page for three seconds and then moves to the main or login screen. The choice rests on
 * haveLogin. onCreate sets it from whether the stored session id is valid, and the login response
 * callback can also set it. The delayed task reads haveLogin only when it fires. On each non-first
 * start the screen also uploads any locally recorded statistics and clears them once the server
 * reports success.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.StorageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartActivity extends BaseActivity implements Callback<ResponseBody> {
    /**
     * Fallback value sent as device_token when the push registration id is empty.
     */
    private String token = "DEFAULT_DEVICE_TOKEN";
    /**
     * Read by the delayed task in onResume, so a login reply that arrives after that task fires no
     * longer changes where the user goes.
     */
    private boolean haveLogin = false;
    private String mName;
    private String mPassword;
    private String mType;
    /**
     * A single handler holds the delayed navigation task so that onPause can cancel it.
     */
    private final Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String first = StorageUtil.getSetting(this, "first");
        // An empty "first" setting sends the user to the guide, and this activity finishes without
        // showing its layout.
        if (first.length() <= 0) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_start);
            hideActionBar();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            String session = ConstantValue.getUser().getSessionId();
            // A valid stored session id counts as logged in without making another network login.
            haveLogin = StringUtil.isValid(session);
            statistic();
        }

    }

    private void statistic() {
        final DBManager manager = new DBManager(this);
        String record = manager.queryRecord();
        // The upload runs only when a non-empty record exists. The record is cleared and the
        // database closed only after a reply with success true, so a failed, unparsable or
        // unsuccessful reply leaves the record stored.
        if(record != null && record.length() > 0){
            HttpUtil.getSimpleService().statisticType(record).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String entity = response.body().string();
                            JSONObject jsonObject = new JSONObject(entity);
                            boolean success = jsonObject.optBoolean("success", false);
                            if(success){
                                manager.clearRecord();
                                manager.closeDB();
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    private void thirdLogin() {
    }

    private void passwordLogin() {
        mName = StorageUtil.getSetting(this, "name");
        mPassword = StorageUtil.getSetting(this, "password");
        mType = StorageUtil.getSetting(this, "type");
        // Both the stored name and password must be non-empty. Otherwise no request is made and
        // haveLogin stays unchanged.
        if (mName.length() > 0 && mPassword.length() > 0) {
            // The push registration id replaces the default token only when it is non-empty.
            ConstantValue.setDeviceToken(JPushInterface.getRegistrationID(this));
            String id = ConstantValue.getDeviceToken();
            if(id.length() > 0){
                token = id;
            }
            Map<String, String> options = new HashMap<>();
            options.put("user_name", mName);
            options.put("password", mPassword);
            options.put("type", mType);
            options.put("device_token", token);
            options.put("device_type", "2");
            options.put("city", ConstantValue.getCity());
            // The reply is handled by this activity's own onResponse and onFailure.
            HttpUtil.getSimpleService().login(options).enqueue(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Show the splash screen for three seconds, then continue to main or login
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The decision is made when the task fires after 3000 ms, using haveLogin as it
                // stands at that moment.
                if (haveLogin) {
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing every pending task stops navigation while the screen is paused. The next
        // onResume posts a fresh, full three-second delay.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.body() != null) {
                String entity = response.body().string();
                JSONObject object = new JSONObject(entity);
                // haveLogin becomes true only when success is true and the "user" object parses. A
                // missing "user" key throws JSONException from getJSONObject, which is caught
                // before ConstantValue.setUser runs.
                boolean success = object.optBoolean("success", false);
                if (success) {
                    User user = new User();
                    String sessionId = object.optString("sessionId");
                    user.setSessionId(sessionId);
                    JSONObject object1 = object.getJSONObject("user");
                    user.parserUser(object1);
                    ConstantValue.setUser(user);
                    haveLogin = true;
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures are ignored, so haveLogin keeps its earlier value.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
