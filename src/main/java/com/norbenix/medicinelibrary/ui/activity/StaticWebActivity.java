/*
 * Shows one of the server's static pages: the intent's web_type picks both the title and the type
 * parameter sent to the service, and the HTML in the reply's content field is rendered in a
 * WebView.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 静态页面：web_type 1 服务协议，2 帮助，3 产品介绍，4 关于我们（phsys/getShtml.action）
 */
public class StaticWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_web);
        int type = getIntent().getIntExtra("web_type", 1);
        String[] titles = getResources().getStringArray(R.array.static_web_titles);
        // The title index is type - 1 modulo the array length; with four titles, web_type 2 picks
        // index 1 and web_type 5 wraps back to index 0.
        setTitles(titles[(type - 1) % titles.length]);
        final WebView webView = (WebView) findViewById(R.id.static_web);
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        request(HttpUtil.getSimpleService().getServicePro(map), new OnReply() {
            @Override
            public void onReply(JSONObject object) {
                // A reply without a content field gives optString's empty string, so the page
                // stays blank.
                webView.loadDataWithBaseURL(null, object.optString("content"), "text/html", "utf-8", null);
            }
        });
    }
}
