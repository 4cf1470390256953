package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;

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
        setTitles(titles[(type - 1) % titles.length]);
        final WebView webView = (WebView) findViewById(R.id.static_web);
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        showProgress(true);
        HttpUtil.getSimpleService().getServicePro(map).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                JSONObject object = parseJSONObject(response.body());
                if (object.optBoolean("success")) {
                    webView.loadDataWithBaseURL(null, object.optString("content"), "text/html", "utf-8", null);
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
}
