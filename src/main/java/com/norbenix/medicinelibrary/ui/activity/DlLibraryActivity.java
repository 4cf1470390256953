/*
 * Shows a fixed web page in a Cordova web view inside a native activity with the action bar
 * hidden. onCreate runs initAppView before loadUrl, so JavaScript, the engine and the parsed
 * plugins and preferences are set up first; onDestroy passes destruction on to the Cordova view.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * dl资料库
 */
public class DlLibraryActivity extends BaseActivity {

    private SystemWebView systemWebView;
    private CordovaWebView cordovaWebView;
    private ConfigXmlParser parser;
    private SystemWebViewEngine systemWebViewEngine;
    private MyCordovaInterfaceImpl myCordovaInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_dl_library);
        systemWebView = (SystemWebView) findViewById(R.id.webView);
        initAppView();
        systemWebView.loadUrl("https://library.example/summary.html");
    }

    /**
     * ConfigXmlParser reads the app's Cordova config, and its plugin entries and preferences go to
     * init. The engine wraps the SystemWebView from the layout, so the Cordova view and loadUrl
     * act on the same view.
     */
    public void initAppView() {
        systemWebView.getSettings().setJavaScriptEnabled(true);
        parser = new ConfigXmlParser();
        parser.parse(this);
        systemWebViewEngine = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);
        myCordovaInterface = new MyCordovaInterfaceImpl(this);
        cordovaWebView.init(myCordovaInterface, parser.getPluginEntries(), parser.getPreferences());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the Cordova view and its plugins release their resources when the activity ends.
        cordovaWebView.handleDestroy();
    }

    /**
     * 重写cordova接口的Activity方法
     */
    private static class MyCordovaInterfaceImpl extends CordovaInterfaceImpl {

        /**
         * Activity given to the constructor, returned from getActivity.
         */
        private Activity mActivity;

        public MyCordovaInterfaceImpl(Activity activity) {
            super(activity);
            mActivity=activity;
        }

        @Override
        public Activity getActivity() {
            return mActivity;
        }
    }
}
