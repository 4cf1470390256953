/*
 * The app's main screen. It attaches a left sliding drawer that holds the user's profile header,
 * then fires several independent asynchronous requests: the user's module permit, the user's score
 * and profile, four reference lists cached into static ConstantValue fields, and a version check
 * made through a separate Retrofit client. ConstantValue's current user is shared state: callbacks
 * read it, change it and write it back, and onResume and onOpened redraw or re-fetch the header
 * from it. initNet must run before checkVersion. Leaving the screen takes two back presses within
 * two seconds.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.CheckInterface;
import com.norbenix.medicinelibrary.network.ConnectivityInterceptor;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.network.ResultInterceptor;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.InitNavigationView;
import com.norbenix.medicinelibrary.ui.fragment.CheckFragment;
import com.norbenix.medicinelibrary.ui.fragment.SimpleDialogFragment;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.NotificationsUtils;
import com.norbenix.medicinelibrary.utils.PermisstionUtil;
import com.norbenix.medicinelibrary.utils.ShareUtils;
import com.norbenix.medicinelibrary.utils.StatusBarUtils;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Each implemented callback has its own job here: view clicks go to the navigation helper, a
 * drawer opening refreshes the score, the dialog's positive button opens app settings, and the
 * version dialog's button opens the download page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, SlidingMenu.OnOpenedListener, SimpleDialogFragment.DialogListener, CheckFragment.VersionListener {

    /**
     * Receives every click that reaches onClick, including those from the non-VIP badge.
     */
    InitNavigationView mInitNavigationView;
    SlidingMenu menu;
    private final static String TAG = "MainActivity";
    /**
     * Links the permission check in onCreate to the matching branch in onRequestPermissionsResult;
     * results under any other code are ignored there.
     */
    private int rePermisstionCode = 101;
    private ImageView mUserHead;
    private TextView mUserName;
    private TextView mUserJob;
    private ImageView mVipView;
    private TextView mScoreView;

    /**
     * Set by the first back press and cleared by a runnable posted 2000 ms later, so only a second
     * press inside that window exits.
     */
    private boolean canQuit = false;
    /**
     * Checked at startup; it holds a single entry, audio recording.
     */
    private String[] permiisstion = new String[]{Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideActionBar();

        StatusBarUtils.initStatusBar(this, R.color.transparent);
        menu = new SlidingMenu(this);

        menu.setMode(SlidingMenu.LEFT);
        // Margin touch mode lets the drawer be dragged open only from the screen edge, so swipes
        // inside the content are not taken by the menu.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The drawer layout is set before the lookups below, so its header views are already in
        // the window when findViewById searches for them.
        menu.setMenu(R.layout.navigation_head);
        menu.setOnOpenedListener(this);
        mInitNavigationView = new InitNavigationView(this, this);
        mUserHead = (ImageView) findViewById(R.id.user_head);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserJob = (TextView) findViewById(R.id.user_job);
        mVipView = (ImageView) findViewById(R.id.vip_view);
        mScoreView = (TextView) findViewById(R.id.my_score);
        //获得当前用户权限
        HttpUtil.getSimpleService()
                .havePermit("getUserModulePermit.action", ConstantValue.getUser().getSessionId())
                .enqueue(new MyCallBack());

        // These calls return at once, and their callbacks may arrive in any order; each one writes
        // its own ConstantValue field or user property.
        initTotalScore();
        cacheIntroduceData();
        initRecommend();
        // Nothing records a refusal, so this prompt reappears every time the activity is created
        // while notifications stay disabled.
        if (!NotificationsUtils.isNotificationEnabled(mCurrentActivity)) {
            alertNotiDialog();
        }
        // This must come before checkVersion, which dereferences mCheckInterface; reversing the
        // two calls would throw a NullPointerException.
        initNet();

        checkVersion();

        // If a request is made, its result returns to onRequestPermissionsResult under
        // rePermisstionCode.
        PermisstionUtil.CheckSelfPermissions(mCurrentActivity,
                permiisstion, rePermisstionCode);
    }

    /**
     * The positive button hands off to NotificationsUtils.requestPermission; the negative button
     * only closes the dialog.
     */
    private void alertNotiDialog() {
        new AlertDialog.Builder(mCurrentActivity)
                .setTitle("权限通知")
                .setMessage("你还没有通知权限,是否开启？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                NotificationsUtils.requestPermission(mCurrentActivity);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                ).show();
    }

    /**
     * Stays null until initNet assigns it.
     */
    private CheckInterface mCheckInterface;

    /**
     * Builds a client used only for version checks. Interceptors run in the order they are added:
     * BASIC logging (request line and status), then the connectivity check, then the result
     * interceptor. Connect, read and write each time out after 20 seconds.
     */
    private void initNet() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new ConnectivityInterceptor(this))
                .addInterceptor(new ResultInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        // No converter factory is added, so CheckInterface calls can only return Retrofit's
        // built-in types, which is why the callback reads a raw ResponseBody.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.fir.im/apps/latest/")
                .client(client);
        mCheckInterface = builder.build().create(CheckInterface.class);
    }

    /**
     * Compares the server's "version" field, parsed as an int, with the installed versionCode.
     * Example: server "12" against installed 11 shows the update dialog, while "12" against 12
     * does nothing. A missing field gives "" from optString; parseInt then throws
     * NumberFormatException, which is caught and only logged.
     */
    private void checkVersion() {

        mCheckInterface.check().enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                try {
                    // string() reads the body stream to the end, so the body can be read only once
                    // in this callback.
                    String content = response.body().string();
                    Log.d("Version", "onResponse: content:" + content);
                    JSONObject object = new JSONObject(content);
                    String version_code = object.optString("version");

                    PackageManager manager = mCurrentActivity.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(mCurrentActivity.getPackageName(), 0);
                    int code = info.versionCode;
                    if (Integer.parseInt(version_code) > code) {
                        showVersionDialog();
                    }
                } catch (JSONException | PackageManager.NameNotFoundException | IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A failed check only shows the message; it does not retry.
            @Override
            public void onFail(String message) {
                MessageUtil.showLongToast(mCurrentActivity, message);
                System.out.println("访问更新失败了");
                showProgress(false);
            }
        });
    }

    /**
     * The button inside CheckFragment reaches this activity through VersionListener.updateVersion.
     */
    private void showVersionDialog() {
        CheckFragment fragment = CheckFragment.newInstance("应用有新的版本，请更新！");
        fragment.show(getFragmentManager(), "checkVersion");
    }

    private void initRecommend() {
        TextView recommend = (TextView) findViewById(R.id.recommend_to_friend);
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.getInstance(mCurrentActivity).share();
            }
        });
    }

    /**
     * Collects every permission whose grant result is not PERMISSION_GRANTED. Example: permissions
     * [RECORD_AUDIO] with results [DENIED] gives one entry, so the dialog appears. An interrupted
     * request arrives with empty arrays, which leaves the list empty and shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == rePermisstionCode) {
            List<String> rejPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String per = permissions[i];
                int grant = grantResults[i];
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    rejPermission.add(per);
                }
            }
            if (!rejPermission.isEmpty()) {
                SimpleDialogFragment fragment = new SimpleDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "扫描需要照相机权限，请在设置中打开？");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "permission");
            }
        }
    }

    /**
     * Builds a "package:" URI for this app so the settings screen opens directly on its details
     * page, where the user can grant what was refused.
     */
    @Override
    public void onPositive() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Opens the download page in whatever app handles ACTION_VIEW for that URI.
     */
    @Override
    public void updateVersion() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://fir.im/7pcd"));
        startActivity(intent);
    }

    /**
     * Handles the module-permit reply. A missing or false "success" gives false from optBoolean,
     * so the cached user is left unchanged.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            JSONObject object = parseJSONObject(response.body());
            boolean success = object.optBoolean("success");
            if (success) {
                String permit = object.optString("permit");
                Log.d("BaseCallBack", "onResponse:permit" + permit);
                // Read-modify-write on the shared user; the permit is the only field changed here.
                User user = ConstantValue.getUser();
                user.setPermit(permit);
                ConstantValue.setUser(user);
            }
        }

        @Override
        public void onFail(String message) {
            MessageUtil.showLongToast(mCurrentActivity,message);
        }
    }

    /**
     * Also called from onOpened, so the score is re-fetched each time the drawer opens. A missing
     * "user" object makes getJSONObject throw JSONException, which is caught, leaving the header
     * and cached user as they were. A missing "userScore" gives 0 from optInt.
     */
    private void initTotalScore() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionId", ConstantValue.getUser().getSessionId());
        HttpUtil.getSimpleService().getUserInformation(map).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                JSONObject object = parseJSONObject(response.body());
                User user = ConstantValue.getUser();
                try {
                    JSONObject v = object.getJSONObject("user");
                    int scor = v.optInt("userScore");
                    user.setScore(scor);
                    // parserUser runs after setScore and reads the same object, so any field it
                    // sets takes precedence over the values set above.
                    user.parserUser(v);
                    String s = getString(R.string.my_score) + user.getScore();
                    mScoreView.setText(s);
                    // A VIP user gets the logo image. For a non-VIP user the badge becomes
                    // clickable, and its clicks flow through onClick to the navigation helper.
                    boolean vip = ConstantValue.getUser().isVip();
                    if (vip) {
                        mVipView.setImageResource(R.mipmap.isviplogo);
                    } else {
                        mVipView.setOnClickListener(MainActivity.this);
                    }
                    ConstantValue.setUser(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure is silent here; the header keeps whatever values it already shows.
            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Shared parameters for the medicine-list requests; only itype varies between callers, while
     * title stays empty and the other fields are fixed at "1".
     */
    private Map<String, String> getParams(String ity) {
        Map<String, String> map = new HashMap<>();
        map.put("classify_type", "1");
        map.put("title", "");
        map.put("itype", ity);
        map.put("sessionId", ConstantValue.getUser().getSessionId());
        map.put("module_type", String.valueOf("1"));
        return map;
    }

    /**
     * 查询介绍相关数据并进行存储
     */
    private void cacheIntroduceData() {
        // itype "1" fills ConstantValue.mInstructData; a failed or unsuccessful reply leaves the
        // previous value in place.
        HttpUtilByW.getHttpService().getMedicineList(getParams("1")).enqueue(new BaseCallBack<JsonObject>() {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    boolean success = jsonObject.get("success").getAsBoolean();
                    if (success) {
                        // These two lists are Gson JsonArray values, while mAskData and mUseCase
                        // below are org.json JSONArray values, so readers must use the matching
                        // library.
                        ConstantValue.mInstructData = jsonObject.getAsJsonArray("list");
                    }
                }
            }

            @Override
            public void onFail(String message) {
                MessageUtil.showToast(mCurrentActivity, message);
            }
        });
        // itype "2" fills ConstantValue.mChinaList under the same success rule.
        HttpUtilByW.getHttpService().getMedicineList(getParams("2")).enqueue(new BaseCallBack<JsonObject>() {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    boolean success = jsonObject.get("success").getAsBoolean();
                    if (success) {
                        ConstantValue.mChinaList = jsonObject.getAsJsonArray("list");
                    }
                }
            }

            @Override
            public void onFail(String message) {
                MessageUtil.showToast(mCurrentActivity, message);
            }
        });
        // Stores the "list" array in ConstantValue.mAskData only when "success" is true; parse or
        // read errors are logged and the field is untouched.
        HttpUtil.getSimpleService().drugAsk(ConstantValue.getUser().getSessionId()).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                try {
                    String content = response.body().string();
                    JSONObject object = new JSONObject(content);
                    boolean success = object.optBoolean("success");
                    if (success) {
                        ConstantValue.mAskData = object.getJSONArray("list");
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                MessageUtil.showToast(mCurrentActivity, message);
            }
        });
        // Called with fixed paging and filter arguments; a successful reply's "list" goes to
        // ConstantValue.mUseCase.
        HttpUtil.getSimpleService().diseaseType(ConstantValue.getUser().
                getSessionId(), String.valueOf(5), "2", "", 1, 10).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                try {
                    String content = response.body().string();
                    JSONObject object = new JSONObject(content);
                    boolean success = object.optBoolean("success");
                    if (success) {
                        ConstantValue.mUseCase = object.getJSONArray("list");
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                MessageUtil.showToast(mCurrentActivity, message);
            }
        });

    }

    /**
     * Used by onNewIntent to open the drawer from outside the activity.
     */
    public void openDrawer() {
        menu.showMenu();
    }

    /**
     * Redraws the header every time the activity returns to the foreground, so user changes made
     * on other screens show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUserInfo();
    }

    /**
     * Only acts when a cached user exists. The nickname falls back to the username when empty.
     * Role type indexes career_type from 1: type 2 shows stringArray[1], while 0 or below leaves
     * the job text unchanged.
     */
    private void setUserInfo() {
        if (ConstantValue.getUser() != null) {
            User user = ConstantValue.getUser();
            String name = user.getNickname();
            if (TextUtils.isEmpty(name)) {
                name = user.getUserName();
            }
            mUserName.setText(name);
            int type = user.getRoleType();
            String[] stringArray = getResources().getStringArray(R.array.career_type);
            if (type > 0) {
                mUserJob.setText(stringArray[type - 1]);
            }
            boolean vip = ConstantValue.getUser().isVip();
            if (vip) {
                mVipView.setImageResource(R.mipmap.isviplogo);
            } else {
                mVipView.setOnClickListener(this);
            }
            String s = getString(R.string.my_score) + user.getScore();
            mScoreView.setText(s);
            String photo = ConstantValue.getUser().getPhoto();
            // Picasso rejects an empty path, so a missing photo is replaced with a non-empty
            // string; that load then fails and the error image is shown.
            if (photo == null || photo.length() <= 0) {
                photo = "photo";
            }
            //Picasso加载模式  -->  circle圆圈
            Picasso.with(this)
                    .load(photo)
                    .transform(new CircleTransform())// 圆形
                    .resize(76, 76)//图片大小
                    .placeholder(R.mipmap.morentouxiang)//请求数据成功之前显示的图片
                    .error(R.mipmap.morentouxiang)//请求数据失败之后显示的图片
                    .into(mUserHead); //参数展示的组件
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clicks are not handled here; every one is forwarded to the navigation helper.
     */
    @Override
    public void onClick(View v) {
        mInitNavigationView.onClick(v);
    }

    /**
     * Example: a first press sets canQuit and shows the toast, and a second press within two
     * seconds falls through to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (canQuit) {
            super.onBackPressed();
        } else {
            if (menu.isShown()) {
            } else {
            }
            canQuit = true;
            Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();

        }
        // A reset is posted on every press, including the one that exits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canQuit = false;
            }
        }, 2000);
    }

    /**
     * Only an intent carrying a non-empty "name" extra opens the drawer; any other new intent is
     * ignored. setIntent is not called, so getIntent still returns the intent that started the
     * activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String name = intent.getStringExtra("name");
        if (name != null && name.length() > 0) {
            openDrawer();
        }
    }

    /**
     * Re-fetching here keeps the score in the drawer current each time the drawer opens.
     */
    @Override
    public void onOpened() {
        initTotalScore();
    }

    /**
     * Forwards results to the share SDK so that share flows started from the recommend button can
     * complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
