/*
 * Fetches one disease record by the id passed in the intent and builds a collapsible section for
 * each related entry, stacked in a vertical list inside a scroll view. Each section is a
 * LinearLayout whose child 0 is an inflated title row and whose child 1, when content exists, is a
 * WebView that renders the entry's HTML; the layout's tag holds the open or closed state that
 * showContent sets up and showAndHideView flips. The intent's type decides which entries become
 * sections. Image URLs found in the HTML are collected into mImages, so an image tap reported from
 * JavaScript through WebImageClick opens a gallery at that image. The font menu item opens a popup
 * of the section titles in mOrderTitles, whose positions match the children of llContent, so a
 * pick scrolls to that section.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.DetailCommonStickBean;
import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own item click listener for the list in the chapter popup.
 */
public class DetailCommonStickActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private ScrollView mScrollView;

    private MenuItem collectMenu;

    private LinearLayout llContent;
    private LinearLayout mParentLayout;
    /**
     * Id sent to diseaseDetail, read from the "diseaseId" extra; getStringExtra yields null if the
     * extra is absent.
     */
    private String diseaseId;

    private PopupWindow mChapterWindow;

    /**
     * Titles of the built sections in the order they were added to llContent, so index i here
     * names child i there; the chapter popup adapter is built straight from this list.
     */
    private List<String> mOrderTitles;

    /**
     * Chooses which related entries are shown (see the branches in onResponse); defaults to 7 when
     * the intent has no "type" extra.
     */
    private int type;

    /**
     * Tag value marking a section as expanded; any other tag, including the empty string set for
     * closed sections, counts as closed.
     */
    private String OPEN_TAG = "open";

    /**
     * Text zoom percentage given to every section WebView, where 100 is the normal size; nothing
     * in this class changes it.
     */
    private int mSelectFont = 100;


    /**
     * Absolute image URLs gathered from every rendered section in document order; all WebViews
     * share it, so a tap in any section opens the whole set.
     */
    private List<String> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_stick_d);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mScrollView = (ScrollView) findViewById(R.id.scroll);

        mParentLayout = (LinearLayout) findViewById(R.id.ll_top);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

        diseaseId = getIntent().getStringExtra("diseaseId");
        type = getIntent().getIntExtra("type",7);
        mOrderTitles = new ArrayList<>();

        // The spinner is hidden again in both onResponse and onFailure.
        showProgress(true);
        requestNetwork();
    }

    private void requestNetwork() {

        // Retrofit on Android delivers this callback on the main thread, which is why views are
        // built directly inside it.
        HttpUtil.getSimpleService().diseaseDetail(diseaseId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        showProgress(false);
                        try {
                            if (response.isSuccessful()) {
                                assert response.body() != null;
                                // string() reads and consumes the body, so it can be read only
                                // once.
                                String content = response.body().string();
                                Gson gson = new Gson();
                                DetailCommonStickBean detailCommonStickBean = gson.fromJson(content, DetailCommonStickBean.class);
                                // Sections are built only when both the code and the message equal
                                // these literals; any other reply leaves the page empty with no
                                // message shown.
                                if (detailCommonStickBean.getCode().equals("00000") && detailCommonStickBean.getMessage().equals("success")) {
                                    tvTitle.setText(detailCommonStickBean.getResult().getTitle());
                                    setTitles(detailCommonStickBean.getResult().getTitle());

                                    Log.e("detail","type:"+type);

                                    // Each section's number badge is its index in the full related
                                    // list plus one, not its position among the shown sections.
                                    if (detailCommonStickBean.getResult().getRelatedList().size() > 0) {
                                        for (int i = 0; i < detailCommonStickBean.getResult().getRelatedList().size(); i++) {
                                            DetailCommonStickBean.ResultBean.RelatedListBean result = detailCommonStickBean.getResult().getRelatedList().get(i);
                                            Log.e("detail","title:"+result.getRelateType());
                                            // Type 7 renders the leading entries whose relateType
                                            // contains "概述" and stops at the first one that
                                            // doesn't; e.g. types ["A概述", "B概述", "X", "C概述"] give
                                            // two sections, numbered 1 and 2.
                                            if(type == 7){

                                                if(result.getRelateType().contains("概述")){
                                                    mOrderTitles.add(result.getRelateType());
                                                    LinearLayout llparent = new LinearLayout(mCurrentActivity);
                                                    llparent.setOrientation(LinearLayout.VERTICAL);
                                                    llparent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                                    // The title row is added first so that it is child
                                                    // 0; showContent and showAndHideView treat child 1
                                                    // as the content.
                                                    showLinearLayout(llparent, result.getRelateType(), i + 1);

                                                    showContent(llparent, result.getRelateContent());

                                                    llContent.addView(llparent);

                                                    // A click anywhere in the section, title or content,
                                                    // toggles it.
                                                    llparent.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showAndHideView((LinearLayout) v);
                                                        }
                                                    });
                                                }else {
                                                    break;
                                                }
                                            }else if (type == 10){
                                                if(result.getRelateType().contains("概述")){
                                                    mOrderTitles.add(result.getRelateType());
                                                    LinearLayout llparent = new LinearLayout(mCurrentActivity);
                                                    llparent.setOrientation(LinearLayout.VERTICAL);
                                                    llparent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                                    showLinearLayout(llparent, result.getRelateType(), i + 1);

                                                    showContent(llparent, result.getRelateContent());

                                                    llContent.addView(llparent);

                                                    llparent.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showAndHideView((LinearLayout) v);
                                                        }
                                                    });
                                                }else {
                                                    break;
                                                }
                                            }else if(type == 5){
                                                // Type 5 keeps every entry whose relateType contains
                                                // "概述" or "诊断" or equals "临床表现", and skips the rest
                                                // without stopping, so the badge numbers can have
                                                // gaps, e.g. 1, 2, 4.
                                                if(result.getRelateType().contains("概述") || result.getRelateType().equals("临床表现")
                                                        || result.getRelateType().contains("诊断")){
                                                    mOrderTitles.add(result.getRelateType());
                                                    LinearLayout llparent = new LinearLayout(mCurrentActivity);
                                                    llparent.setOrientation(LinearLayout.VERTICAL);
                                                    llparent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                                    showLinearLayout(llparent, result.getRelateType(), i + 1);

                                                    showContent(llparent, result.getRelateContent());

                                                    llContent.addView(llparent);

                                                    llparent.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showAndHideView((LinearLayout) v);
                                                        }
                                                    });
                                                }
                                            }else {
                                                // Any other type shows every entry.
                                                mOrderTitles.add(result.getRelateType());
                                                LinearLayout llparent = new LinearLayout(mCurrentActivity);
                                                llparent.setOrientation(LinearLayout.VERTICAL);
                                                llparent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                showLinearLayout(llparent, result.getRelateType(), i + 1);
                                                showContent(llparent, result.getRelateContent());
                                                llContent.addView(llparent);
                                                llparent.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        showAndHideView((LinearLayout) v);
                                                    }
                                                });
                                            }
                                        }
                                    }

                                }

                            }
                        } catch (IOException e) {
                            // Only an IOException while reading the body is caught here; it is
                            // logged and the page stays empty.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure only the spinner is cleared; no message is shown.
                        showProgress(false);

                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);
        collectMenu = menu.findItem(R.id.action_collect);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The font item opens the chapter popup rather than a font picker.
            case R.id.action_font:
                showChapter();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Inflates a title row showing the 1-based number and the title, and sets the parent's initial
     * state: a section whose title contains "概述" starts open, and every other section starts
     * closed.
     */
    private void showLinearLayout(LinearLayout layout, String title, int position) {
        View view = getLayoutInflater().inflate(R.layout.medicine_detial_title_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView medicineTypeNum = (TextView) view.findViewById(R.id.medicine_type_num);
        medicineTypeNum.setText(String.valueOf(position));
        TextView medicineTypeTitle = (TextView) view.findViewById(R.id.medicine_type_title);
        medicineTypeTitle.setText(title);

        ImageView open_state_icon = (ImageView) view.findViewById(R.id.open_state_icon);
        if (title.contains("概述")) {
            layout.setTag(OPEN_TAG);
        } else {
            layout.setTag("");
        }

        layout.addView(view);
    }

    /**
     * Adds a WebView as the section's second child and applies the initial state that
     * showLinearLayout put in the tag. Null or empty content adds nothing, so such a section has
     * only its title row.
     */
    private void showContent(LinearLayout parent, String content) {
        if (content == null || content.length() <= 0) {
            return;
        }
        // The arrow icon lives inside the title row, and findViewById searches all of the parent's
        // descendants.
        ImageView imageView = (ImageView) parent.findViewById(R.id.open_state_icon);
        String tag = (String) parent.getTag();

        WebView webView = (WebView) getLayoutInflater().inflate(R.layout.web_view_layout, parent, false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //使webView和JavaScript产生交互
        webView.addJavascriptInterface(new WebImageClick(), "imageClick");

        // Content that does not already start with a paragraph tag is wrapped in one so the p
        // style applies; e.g. "abc" becomes "<p>abc</p>".
        if (!content.startsWith("<p>") && !content.startsWith("<P>")) {
            content = "<p>" + content + "</p>";
        }
        //使所有链接重定向到webview内
        webView.setWebViewClient(new MyWebViewClient());
        // The inline style keeps images within the view width at their natural aspect ratio and
        // sets the paragraph line height and grey text colour.
        String text = "<style>img{display: inline;height: auto;max-width: 100%;} p{line-height:28px; color:#666666}</style>" + content;
        // Newlines become <br/> so line breaks in the raw text survive HTML rendering; the image
        // scan below works on content, before the style and this replacement.
        text = text.replace("\n", "<br/>");
        //收集图片链接
        getImages(content);
        //加载html并且需要编码
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

        //设置文字大小
        webView.getSettings().setTextZoom(mSelectFont);

        // Added after the title row, so the WebView becomes child 1.
        parent.addView(webView);
        // Open sections turn the arrow to its rotated position; closed sections hide the WebView
        // that was just added.
        if (tag != null && tag.equals(OPEN_TAG)) {
            imageView.startAnimation(openAnimation());
        } else {
            parent.getChildAt(1).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new popup on every call, listing mOrderTitles, at 350 by 600 pixels, shown with x
     * offset 300 and y offset equal to the action bar height plus 50.
     */
    private void showChapter() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chapter_layout, null);
        mChapterWindow = new PopupWindow(contentView);
        mChapterWindow.setWidth(350);
        mChapterWindow.setHeight(600);
        // Focusable together with a non-null background lets a touch outside the popup or the back
        // key dismiss it.
        mChapterWindow.setFocusable(true);
        mChapterWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        ListView listView = (ListView) contentView.findViewById(R.id.chapter_list);

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.text_center_layout, mOrderTitles);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(this);

        int height = getSupportActionBar().getHeight()+50;

        mChapterWindow.showAtLocation(mParentLayout, Gravity.TOP, 300, height);
    }

    /**
     * Toggles one section: it flips child 1's visibility, the tag and the arrow rotation together,
     * so the three always agree. A section without content has no child 1 and stays as it is.
     */
    private void showAndHideView(LinearLayout linearLayout) {
        Log.e("result","showAndHideView");
        if (linearLayout.getChildCount() < 2) {
            return;
        }
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.open_state_icon);
        String tag = (String) linearLayout.getTag();
        if (tag != null && tag.equals(OPEN_TAG)) {
            linearLayout.getChildAt(1).setVisibility(View.GONE);
            linearLayout.setTag("");
            imageView.startAnimation(recoverAnimation());
        } else {
            linearLayout.getChildAt(1).setVisibility(View.VISIBLE);
            linearLayout.setTag(OPEN_TAG);
            imageView.startAnimation(openAnimation());
        }
    }

    //展开的动画效果
    private Animation openAnimation() {
        // Turns the arrow from 0 to 180 degrees about its centre over 400 ms; fillAfter holds it
        // at 180 once the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(400);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    private Animation recoverAnimation() {
        // Turns the arrow from 180 to 360 degrees, which looks the same as its starting position,
        // and fillAfter holds it there.
        RotateAnimation rotateAnimation = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(400);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    /**
     * Runs the click script after each page finishes loading, so every image in the loaded HTML
     * gets a handler that calls back into WebImageClick.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            addImageClickListener(view);
        }

        //给html所有的图片添加点击事件
        private void addImageClickListener(WebView webView) {
            //这段js函数的功能就是：遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
            webView.loadUrl("javascript:(function(){" +
                    "var images = document.getElementsByTagName(\"IMG\"); " +
                    "for(var i=0;i<images.length;i++) {" +
                    " images[i].onclick=function() {" +
                    "    window.imageClick.openImage(this.src); " +
                    "     }" +
                    "  }" +
                    "})()");
        }
    }

    /**
     * Registered as window.imageClick; JavaScript calls its methods on a thread other than the
     * main one.
     */
    public class WebImageClick {
        //javascript通过此方法打开一个图片
        @JavascriptInterface
        public void openImage(final String img) {
            //直接打开一个新Activity显示图片
            int position = mImages.indexOf(img);
            // The gallery gets every collected URL and the tapped URL's index in mImages; indexOf
            // returns the first match, so a URL that appears twice always opens at its first
            // position.
            if(mImages.size() > 0){
                lookPicture(mImages.toArray(new String[0]),tvTitle.getText().toString(),position);
            }
        }
    }


    private void getImages(String content) {
        String start = "src=\"";
        String end = "\"";

        String split = "<IMG";
        String[] array = content.split(split);
        for (int i = 0; i < array.length; i++) {
            String temp = array[i];
            int startIndex = temp.indexOf(start);
            while (startIndex != -1) {
                startIndex += start.length();
                int endIndex = temp.indexOf(end, startIndex + 1);
                String img = temp.substring(startIndex, endIndex);
                if (img.startsWith("http")) {
                    mImages.add(img);
                }
                temp = temp.substring(endIndex);
                startIndex = temp.indexOf(start);
            }
        }
    }

    /**
     * The popup position picks the llContent child at the same index, because mOrderTitles and
     * llContent are filled in step.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinearLayout layout = (LinearLayout) llContent.getChildAt(position);
        scrollTo(layout);
        mChapterWindow.dismiss();
    }

    //滚动到具体某一章
    private void scrollTo(LinearLayout layout) {
        // Uses the section's y within llContent as the scroll offset.
        int y = (int) layout.getY();
        mScrollView.scrollTo(0, y);
    }


    /*
     * 查看图片*/
    private void lookPicture(String[] ps, String title, int postion) {
        // Wraps each URL in an ImglistEntity whose id is its array index, then passes the list,
        // the page title and the start index to PhotoMagnificationActivity as the extras "entity",
        // "name" and "position".
        List<ImglistEntity> imglistEntity = new ArrayList<>();
        int size = ps.length;
        for (int i = 0; i < size; i++) {
            ImglistEntity entity = new ImglistEntity();
            entity.setId(i);
            entity.setImga(ps[i]);
            Log.e("result", "entity---img:" + entity.getImga());
            imglistEntity.add(entity);
        }
        Intent in = new Intent(this, PhotoMagnificationActivity.class);
        in.putExtra("name", title);
        in.putExtra("position", postion);
        in.putExtra("entity", (Serializable) imglistEntity);
        startActivity(in);
    }


}
