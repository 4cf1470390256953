/*
 * Builds the About screen: each row in the layout gets this activity as its click listener, and
 * onClick either shares, opens another screen or runs an update check. Rows that show a static web
 * page set mType first, and goToAnotherActivity sends it as the "web_type" extra. The update check
 * uses a Retrofit service built in onCreate. It compares the remote version with the installed
 * versionCode and, when the remote one is newer, shows a dialog whose positive answer opens the
 * download page.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.CheckInterface;
import com.norbenix.medicinelibrary.network.ConnectivityInterceptor;
import com.norbenix.medicinelibrary.network.ResultInterceptor;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.SimpleDialogFragment;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AboutActivity extends BaseActivity implements View.OnClickListener, SimpleDialogFragment.DialogListener {

    private View mShareToFriends, mVersion, mServiceProtocol, mKnowledgeLibIntroduce;
    private View mHelp, mSuggestion, mAbout, mOthersAppRecommend, mCheckToUpate;
    /**
     * Page selector sent as the "web_type" extra: 1 service protocol, 2 help, 3 introduction, 4
     * about. It keeps its last value, so screens opened later through goToAnotherActivity get that
     * value too, or 0 if no web row was tapped yet.
     */
    private int mType;
    private CheckInterface mCheckInterface;
    /**
     * Set once a check finds no newer version; for the rest of this activity's life, taps on the
     * update row then only toast and make no network call.
     */
    private boolean isFresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initNet runs before initView, so mCheckInterface already exists when the update row can
        // first be clicked.
        initNet();
        initView();
    }

    private void initView() {
        setTitles("关于");
        mShareToFriends = findViewById(R.id.share_to_friends);
        mShareToFriends.setOnClickListener(this);
        mVersion = findViewById(R.id.version);
        mVersion.setOnClickListener(this);
        mServiceProtocol = findViewById(R.id.service_protocol);
        mServiceProtocol.setOnClickListener(this);
        mKnowledgeLibIntroduce = findViewById(R.id.introduce);
        mKnowledgeLibIntroduce.setOnClickListener(this);
        mHelp = findViewById(R.id.help);
        mHelp.setOnClickListener(this);
        mSuggestion = findViewById(R.id.suggestion);
        mSuggestion.setOnClickListener(this);
        mAbout = findViewById(R.id.about);
        mAbout.setOnClickListener(this);
        mOthersAppRecommend = findViewById(R.id.recommend);
        mOthersAppRecommend.setOnClickListener(this);
        mCheckToUpate = findViewById(R.id.update);
        mCheckToUpate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_friends:
                ShareUtils.getInstance(this).share();
                break;
            case R.id.version:
                goToAnotherActivity(VersionActivity.class);
                break;
            case R.id.service_protocol:
                mType = 1;
                goToAnotherActivity(StaticWebActivity.class);
                break;
            case R.id.introduce:
                mType = 3;
                goToAnotherActivity(StaticWebActivity.class);
                break;
            case R.id.help:
                mType = 2;
                goToAnotherActivity(StaticWebActivity.class);
                break;
            case R.id.suggestion:
                goToAnotherActivity(FeedbackActivity.class);
                break;
            case R.id.about:
                mType = 4;
                goToAnotherActivity(StaticWebActivity.class);
                break;
            case R.id.recommend:
                // Started directly, so no "web_type" extra is added for this screen.
                Intent intent = new Intent(this, AppRecommendActivity.class);
                startActivity(intent);
                break;
            case R.id.update:
                if (isFresh) {
                    MessageUtil.showToast(this, "已经是最新版本！");
                    return;
                }
                checkVersion();
                break;
        }
    }

    private void initNet() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs request and response lines with sizes, but not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Interceptors run in the order added: logging, then the connectivity check, then result
        // handling. Connect, read and write timeouts are each 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new ConnectivityInterceptor(this))
                .addInterceptor(new ResultInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        // Only a base URL and client are set, with no converter factory, so CheckInterface returns
        // a raw ResponseBody that onSuccess parses by hand.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("http://api.fir.im/apps/latest/")
                .client(client);
        Retrofit retrofit = builder.build();
        mCheckInterface = retrofit.create(CheckInterface.class);
    }

    private void checkVersion() {
        // The row is disabled while a request is in flight so repeated taps don't start parallel
        // checks. onFail and a successfully parsed response enable it again.
        mCheckToUpate.setEnabled(false);
        mCheckInterface.check().enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                try {
                    String content = response.body().string();
                    Log.d("Version", "onResponse: content:" + content);
                    JSONObject object = new JSONObject(content);
                    // The remote "version" string is parsed as an integer and compared with the
                    // installed versionCode. For example, remote "12" against installed 11 shows
                    // the update dialog, while "11" or lower marks the app as current.
                    String v = object.optString("version");
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    System.out.println("当前版本 : " + info.versionCode);
                    int currentVersion = info.versionCode;
                    if (Integer.parseInt(v) > currentVersion) {
                        showDialog();
                        mCheckToUpate.setEnabled(true);
                    } else {
                        isFresh = true;
                        MessageUtil.showToast(AboutActivity.this, "已经是最新版本！");
                    }
                    mCheckToUpate.setEnabled(true);
                } catch (JSONException | PackageManager.NameNotFoundException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                MessageUtil.showLongToast(mCurrentActivity, message);
                showProgress(false);
                mCheckToUpate.setEnabled(true);
            }
        });
    }

    private void showDialog() {
        SimpleDialogFragment fragment = SimpleDialogFragment.newInstance("应用有新的版本，请更新！");
        fragment.show(getFragmentManager(), "permission");
    }

    private void goToAnotherActivity(Class clz) {
        Intent intent = new Intent(this, clz);
        intent.putExtra("web_type", mType);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI, which needs it to complete shares started from the
        // share row.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPositive() {
        // A positive answer in the update dialog opens the download link with whatever app handles
        // ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://fir.im/7pcd"));
        startActivity(intent);
    }
}
