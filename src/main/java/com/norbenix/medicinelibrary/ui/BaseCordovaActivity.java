/*
 * Hosts a Cordova WebView. onCreate hides the native title bar, sets the layout, reads plugin
 * entries and preferences from the Cordova config, and initialises the web view with them.
 * Subclasses then call loadPage to open a page with query parameters and the session id. onDestroy
 * tears the Cordova view down after the base cleanup has run.
 */
package com.norbenix.medicinelibrary.ui;

import android.net.Uri;
import android.os.Bundle;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.StringUtil;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 显示 assets/www 详情页面的界面基类：Cordova 的 WebView（插件见 res/xml/config.xml），
 * 页面自带标题栏，其返回按钮经插件调用 exit()
 */
public class BaseCordovaActivity extends BaseActivity {
    protected CordovaWebView cordovaWebView;
    private SystemWebView systemWebView;
    private SystemWebViewEngine systemWebViewEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_cordova_detail);
        systemWebView = (SystemWebView) findViewById(R.id.webView);
        ConfigXmlParser parser = new ConfigXmlParser();
        // Parsing must come before init, which takes the parsed plugin entries and preferences.
        parser.parse(this);
        systemWebViewEngine = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);
        cordovaWebView.init(new CordovaInterfaceImpl(this), parser.getPluginEntries(), parser.getPreferences());
    }

    /**
     * 打开页面：url 为 ConstantValue 中以 "?" 结尾的页面地址，params 为成对的参数名和值，
     * 最后加上 sessionId
     */
    protected void loadPage(String url, String... params) {
        StringBuilder builder = new StringBuilder(url);
        // params must hold an even number of entries, read as name then value. Each value is
        // encoded and followed by '&': (url, "id", "a b") gives url + "id=a%20b&sessionId="
        // followed by the current session id.
        for (int i = 0; i < params.length; i += 2) {
            builder.append(params[i]).append('=').append(Uri.encode(StringUtil.getValid(params[i + 1]))).append('&');
        }
        builder.append("sessionId=").append(ConstantValue.getUser().getSessionId());
        systemWebView.loadUrl(builder.toString());
    }

    /**
     * 页面的返回按钮
     */
    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cordovaWebView.handleDestroy();
    }
}
