/*
 * Shows a web page for one medicine inside a WebView and turns taps on its links into screens of
 * the app. onCreate reads the medicine name from the launching intent, sets up the WebView through
 * initWebView, shows the progress indicator and loads the base address with the URL-encoded name
 * appended. MyWebViewClient hides the progress indicator when a page finishes. On each link tap it
 * reads the "flag" query parameter to pick a target activity and its extras, so the WebView itself
 * never follows links.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;

// 知识图谱页面
public class ChartActivity extends BaseActivity
{

    /**
     * Base address. The encoded medicine name is appended directly after "name=", so the address
     * must keep ending with that parameter.
     */
    private String url = "http://pharmacy.medlib.example/medicine/phmeddata/getKnowledgeAtlas?name=";  // 知识图谱网址
    private WebView webView;
    private Context mContext;

    /**
     * Raw medicine name from the "medicineName" extra. It is logged as is but sent through
     * Uri.encode, so a name such as "a b" is requested as "a%20b".
     */
    private String name;
    /**
     * Shared by every link tap. It stays null until a link with flag 1 to 4 has been handled, so
     * an earlier link with any other flag opens nothing.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        setTitles(getString(R.string.chart));

        webView = (WebView) findViewById(R.id.webView);
        name = getIntent().getStringExtra("medicineName");
        // Must run before loadUrl so the custom client is attached in time. Otherwise the first
        // page would not hide the progress indicator and its links would not be intercepted.
        initWebView();

        Log.i("aaaa", "==url:" + url+name);
        showProgress(true);
        webView.loadUrl(url + Uri.encode(name));
    }

    private void initWebView() {
        // Captured here so the inner client can build intents against this activity.
        mContext = this;
        webView.setWebViewClient(new MyWebViewClient());  // 链接由应用自身处理，不用系统浏览器打开

        WebSettings webSettings = webView.getSettings();  // 获取WebView的WebSettings对象

        webSettings.setJavaScriptEnabled(true);  // 与JavaScript交互的时候使用

        webSettings.setDomStorageEnabled(true);  // 启用DOM存储
        webSettings.setDefaultTextEncodingName("utf-8");  // 设置WebView默认文本编码
        webSettings.setAllowFileAccess(true);  // 允许WebView访问文件
        webSettings.setUseWideViewPort(true);  // 该属性告诉WebView是否应该启用对“viewport” HTML元标记的支持或应用宽视图模式。
        // 如果设置为false，则WebView不会加载页面到整个视图宽度。
        webSettings.setLoadWithOverviewMode(true);  // 如果把该属性以及setUseWideViewPort()都设置为true，那么该WebView就可显示为默认的大小了。
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  // 设置WebView视图的初始比例到尽可能远的地方
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  // 设置渲染的优先级为高
        // With this set, the page does not load images fetched from the network.
        webSettings.setBlockNetworkImage(true);  // 将图片下载阻塞
        webSettings.setAppCacheEnabled(true);  // 设置WebView是否启用缓存
    }

    /**
     * 类MyWebViewClient实现了WebViewClient类，
     * 为浏览器的行为公开了各种事件和回调，以便于进行有选择地响应。
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * 当用户点击了WebView中的链接进行跳转时调用此方法，
         * 解析链接中的参数，跳转到对应的应用页面。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webView", "url:" + url);
            /**
             * flag = 1 查询配伍药品
             * medicineA =
             * medicineB =
             *
             * flag = 2 查询同类药品
             * name = 名称+分类
             *
             * flag = 3 查询药品说明书
             * id =
             * name =
             * */
            Uri uri = Uri.parse(url);  // Uri[scheme://host:port/path?query]
            // A missing flag gives null, and "1".equals(null) is false, so such a link falls
            // through every branch.
            String flag = uri.getQueryParameter("flag");
            if ("1".equals(flag)){
                intent = new Intent(mContext,DetailSuperlMedicineActivity.class);
                intent.putExtra("type",ConstantValue.RELATIVE_TYPE);
                String medicineA = uri.getQueryParameter("medicineA");
                String medicineB = uri.getQueryParameter("medicineB");
                Log.i("webView","====A:"+medicineA+"===B:"+medicineB);
                intent.putExtra("medicneA",medicineA);
                intent.putExtra("medicneB",medicineB);
            }else if("2".equals(flag)){
                intent = new Intent(mContext,DetailSuperlMedicineActivity.class);
                intent.putExtra("type",ConstantValue.SUPER_MEDICINE_TYPE);
                String name = uri.getQueryParameter("name");
                String classifyName = uri.getQueryParameter("classify_name");
                // 名称与分类集合
                String nameAndClassify = name +","+ classifyName;
                intent.putExtra("name",nameAndClassify);
            }
            else if("3".equals(flag)){
                intent = new Intent(mContext, DetailMedicineActivity.class);
                String medicinceId = uri.getQueryParameter("id");
                intent.putExtra("id",medicinceId);
                String medicneName = uri.getQueryParameter("name");
                intent.putExtra("name",medicneName);
            }else if("4".equals(flag)){
                intent = new Intent(mContext, GeneralRecipeActivity.class);
                intent.putExtra("id",uri.getQueryParameter("id"));
                intent.putExtra("name",uri.getQueryParameter("name"));
                // Fixed state value 5 passed to the recipe screen for links with flag 4.
                intent.putExtra("state",5);
            }
            if (intent != null) {
                startActivity(intent);
            }
            // Returning true for every URL keeps the WebView on the atlas page, even when no
            // activity was started.
            return true;  // 由应用自行处理该链接，WebView不加载
        }

        /**
         * 在页面加载结束时调用。当一个页面加载结束的时候可用作关闭动画动画之类的。
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with showProgress(true) in onCreate and runs after each page load finishes.
            showProgress(false);

        }
    }

    /**
     * 类MyChromeClient表示为其渲染浏览器的行为公开的类和回调相结合
     * 像JavaScript警报
     */
    private class MyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.i("webView", "==progress:" + newProgress);
        }
    }

}
