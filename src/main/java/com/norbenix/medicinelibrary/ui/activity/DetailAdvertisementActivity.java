/*
 * Fetches an advertisement by its id extra through HttpUtilByW and shows it. The reply's data sets
 * the title. Its address is loaded as a web page when present; otherwise its content string is
 * rendered as HTML. A failed reply or request only shows a toast and leaves the page blank.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 轮播广告详情：有链接地址时打开该网页，否则显示广告内容
 */
public class DetailAdvertisementActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_detail);
        mWebView = (WebView) findViewById(R.id.advertisement_web);
        // With a WebViewClient set, links and redirects load inside this WebView instead of
        // handing off to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        showProgress(true);
        HttpUtilByW.getHttpService().getAdvertisementDetail(params).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                JSONObject object = parseJSONObject(response.body());
                if (!object.optBoolean("success")) {
                    MessageUtil.showToast(mCurrentActivity, object.optString("msg"));
                    return;
                }
                JSONObject data = object.optJSONObject("data");
                setTitles(data.optString("title"));
                String address = data.optString("address");
                if (!TextUtils.isEmpty(address)) {
                    mWebView.loadUrl(address);
                } else {
                    // With a null base URL, relative links in the content do not resolve against
                    // any site.
                    mWebView.loadDataWithBaseURL(null, data.optString("content"), "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                MessageUtil.showToast(mCurrentActivity, message);
            }
        });
    }
}
