/*
 * Shows a guide detail page by loading a bundled HTML page into a Cordova-managed WebView, passing
 * the guide id and the user's session id in its query string, and keeps a native collect button
 * and a share action in the toolbar. initAppView wires the Cordova view, and onCreate loads the
 * page only after that. Every onResume fetches the guide's details again to refresh isCollected,
 * the title and author used for sharing, and the collect icon. The collect item then adds or
 * removes the collection according to isCollected, and each successful reply updates the flag and
 * the icon together.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

import retrofit2.Response;

public class DetailGuideActivity extends BaseActivity {

    private Context mContext;
    private SystemWebView systemWebView;
    private ConfigXmlParser parser;
    private SystemWebViewEngine systemWebViewEngine;
    private CordovaWebView cordovaWebView;
    private String id;
    private MyCordovaInterfaceImpl myCordovaInterface;
    /**
     * Name from the intent's "name" extra, sent when adding to the collection; it is separate from
     * mTitle, which comes from the server reply and is used for sharing.
     */
    private String title;
    /**
     * Mirrors the server's collection state; it is false until the first detail reply and changes
     * only on a detail reply or a successful collect or cancel reply.
     */
    private boolean isCollected = false;
    private String mTitle,mAuthor;

    /**
     * Null until the options menu is created; the detail reply may arrive before that, which is
     * why onSuccess checks it.
     */
    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail);
        setTitles(getString(R.string.detail_guide));
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("name");
        initView();
        initAppView();
        // Must follow initAppView, which finds the WebView and attaches the Cordova engine to it.
        systemWebView.loadUrl("file:///android_asset/www/guide_details.html?id="+id+"&sessionId="+ ConstantValue.getUser().getSessionId());
    }


    private void initView() {
        mContext = this;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medicne_progress,menu);
        menuItem = menu.findItem(R.id.menu_collect);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up collection changes made while another screen was in
        // front.
        requestNetwork();
    }

    public void requestNetwork() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("sessionId", ConstantValue.getUser().getSessionId());
        HttpUtilByW.getHttpService()
                .getMedGuideDetail(maps)
                .enqueue(new BaseCallBack<ResponseBody>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        JSONObject object = parseJSONObject(response.body());
                        // optBoolean yields false when the key is missing, so an unexpected reply
                        // shows the guide as not collected.
                        isCollected = object.optBoolean("iscollected");
                        JSONObject o = object.optJSONObject("fyMedGuide");
                        if(o != null){
                            mTitle = o.optString("title");
                            mAuthor = o.optString("author");
                        }

                        if (isCollected) {
                            if (menuItem != null) {
                                menuItem.setIcon(R.mipmap.shoucanghou);
                            }
                        } else {
                            if (menuItem != null) {
                                menuItem.setIcon(R.mipmap.shoucang1);
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        MessageUtil.showLongToast(mCurrentActivity, message);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_shape:
                // Sharing uses the title and author from the latest detail reply; before the first
                // reply arrives they are still null.
                ShareUtils.getInstance(this).share(id,mTitle,mAuthor,2);
                break;
            case R.id.menu_collect:
                // Adds the collection when the guide is not collected and removes it otherwise;
                // isCollected changes only after the server confirms.
                if (!isCollected) {
                    requestCollect();
                } else {
                    requestCancelCollect();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the Cordova config, wraps the layout's SystemWebView in a SystemWebViewEngine and a
     * CordovaWebViewImpl, and initialises that view with the parsed plugin entries and
     * preferences.
     */
    public void initAppView() {
        systemWebView = (SystemWebView) findViewById(R.id.webView);
        systemWebView.getSettings().setJavaScriptEnabled(true);
        parser = new ConfigXmlParser();
        parser.parse(this);
        systemWebViewEngine = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);
        myCordovaInterface = new MyCordovaInterfaceImpl(this);
        cordovaWebView.init(myCordovaInterface, parser.getPluginEntries(), parser.getPreferences());

    }


    /**
     * Hands this activity to Cordova through getActivity.
     */
    private static class MyCordovaInterfaceImpl extends CordovaInterfaceImpl {
        private Activity mActivity;

        public MyCordovaInterfaceImpl(Activity activity) {
            super(activity);
            mActivity = activity;
        }

        @Override
        public Activity getActivity() {
            return mActivity;
        }
    }

    public void requestCollect(){
        showProgress(true);
        HttpUtilByW.getHttpService()
                .addMyCollection(ConstantValue.getUser().getSessionId(),"4",id,title)
                .enqueue(new BaseCallBack<ResponseBody>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        showProgress(false);
                        JSONObject object = parseJSONObject(response.body());
                        // optBoolean yields false when "success" is missing, so the server's
                        // message is shown and the icon and flag stay as they were.
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        if (success) {
                            menuItem.setIcon(R.mipmap.shoucanghou);
                            isCollected = true;
                            MessageUtil.showToast(DetailGuideActivity.this, "收藏成功！");
                        } else {
                            MessageUtil.showToast(DetailGuideActivity.this, msg);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        showProgress(false);
                        MessageUtil.showLongToast(mCurrentActivity, message);
                    }
                });
    }

    public void requestCancelCollect(){
        showProgress(true);
        HttpUtilByW.getHttpService()
                .cancelCollection(ConstantValue.getUser().getSessionId(),"4",id)
                .enqueue(new BaseCallBack<ResponseBody>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        showProgress(false);
                        JSONObject object = parseJSONObject(response.body());
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        if (success) {
                            menuItem.setIcon(R.mipmap.shoucang1);
                            isCollected = false;
                            MessageUtil.showToast(DetailGuideActivity.this, "取消收藏成功！");
                        } else {
                            MessageUtil.showToast(DetailGuideActivity.this, msg);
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Cordova view created in initAppView: its plugins' onDestroy, then the
        // WebView engine.
        cordovaWebView.handleDestroy();
    }
}
