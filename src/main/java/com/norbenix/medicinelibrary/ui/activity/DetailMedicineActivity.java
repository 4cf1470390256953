/*
 * Shows the detail page for one medicine and the comments on it. onCreate reads the "id", "name"
 * and "state" intent extras, maps every collapsible section layout to its content key, and sends
 * the detail request. MyCallBack parses the reply: it fills the numbered sections, opens some of
 * them, sets the text read aloud, shows or hides the related-screen buttons, and then requests the
 * first comment page through the same callback. The shared field netType tells that one callback
 * which request has just returned, so each sender sets it before enqueuing. A section is opened by
 * adding a WebView (or an ImageView for the structure picture) as child 1 under its header and
 * tagging the layout "open", and closed by removing that child.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CommentAdapter;
import com.norbenix.medicinelibrary.entities.Comment;
import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.entities.MedicineDetail;
import com.norbenix.medicinelibrary.entities.Type;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.PlayVoiceUtil;
import com.norbenix.medicinelibrary.utils.ShareUtils;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.norbenix.medicinelibrary.widget.SlideTab;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Registers itself as the click listener for buttons, section headers and comment rows, as the
 * item listener for the chapter list, and as the watcher for the comment box.
 */
public class DetailMedicineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    private static final String TAG = "DetailMedicineActivity";
    /**
     * Page size sent with the comment-list request. Only this one page is shown here; the rest are
     * in CommentActivity.
     */
    private final int ROWS = 5;// 评论一页的数量
    /**
     * Tag value a section layout carries while expanded. showContent, closeContent and the picture
     * branch of onClick compare against it, and the code that opens a section sets the same
     * literal "open".
     */
    private final String OPEN_TAG = "open";// webview打开的状态
    private final String CONTENT_TAG = "content";

    /**
     * Made visible only when the first comment page returns at least one comment.
     */
    private Button mMoreButton;// 更多评论
    private EditText mCommentView;
    private CommentAdapter mCommentAdapter;
    /**
     * The list shared with mCommentAdapter. Comment-row views carry their index in this list as
     * their tag, so reply, praise and user clicks all index into it.
     */
    private List<Comment> mCommentsList;
    private MedicineDetail mMedicineDetail;
    /**
     * Set from "totalPage" in the comment-list reply. It is compared with mPage, which stays 1
     * here, to decide whether more comments exist.
     */
    private int totalPage = 1;
    private int mPage = 1;
    /**
     * Request codes read by MyCallBack: 1 is the initial detail, 2 the comment list, 3 a sent
     * comment, 4 collect, 5 cancel collect, 6 praise and 7 cancel praise. Any value outside 2–7
     * takes the detail branch.
     */
    private int netType = 1;// 用来区分不同的网络请求

    /**
     * Id from the launching intent. It is sent with the detail request and passed to the warning
     * and general-disease screens.
     */
    private String mId;// 药品id
    /**
     * Id taken from the parsed MedicineDetail once the detail reply arrives. It stays null until
     * then, yet comments, collect, notes, criticism and compare all send it.
     */
    private String mContentId;
    /**
     * Starts as the intent's "name" extra and is replaced by the composed display name after the
     * detail loads.
     */
    private String mName;
    private MenuItem collectMenu;
    /**
     * Set from "iscollected" in the detail reply and flipped by the collect and cancel replies.
     * The collect menu item reads it to choose which request to send.
     */
    private boolean haveCollected = false;
    /**
     * WebView text zoom in percent. It only takes the values 80, 100, 110 or 120.
     */
    private int mSelectFont = 100;// 默认字体
    private PopupWindow mWindow;
    /**
     * Intent extra that defaults to 1. The value 7 switches type and collectType below.
     */
    private int state = -1;// 状态
    /**
     * 1 normally, 3 when state is 7. It is sent with the detail request, makes new comments use
     * type 5, and hides the compare button.
     */
    private int type = 1;
    /**
     * Collection category sent with collect and cancel: 2 normally, 6 when state is 7.
     */
    private int collectType = 2;// 收藏类型
    /**
     * HTML paragraph of common, English and pinyin names built from the detail reply. It is shown
     * in the first section instead of that section's own content.
     */
    private String mMedicineName = "";
    /**
     * Receives warnMsg only when its value is "1", the same case that makes the warning view
     * visible.
     */
    private String mWarning = "";
    /**
     * Non-empty while the user is replying to a comment; sendComment then posts a type-3 comment
     * against this id. It is cleared after a successful send.
     */
    private String commentId = "";// 被回复评论的id
    /**
     * Image URLs gathered from every section opened so far, without duplicates. WebImageClick
     * hands the whole list to the viewer as one gallery.
     */
    private List<String> mImages = new ArrayList<>();
    private String mClassName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up all its views.
        setContentView(R.layout.activity_medicine);
        setTitles("");
        initView();
    }

    private TextView mNameView;// 名称

    /**
     * Section key to raw HTML, filled only for keys whose value passes StringUtil.isValid in the
     * detail reply.
     */
    private Map<String, String> mContents;// 详细内容
    /**
     * Section key to display title, taken from ConstantValue.mTypeNameMap.
     */
    private Map<String, String> mTitles;// 详细标题

    /**
     * Section key to its 1-based display number, in mTypeList order among the keys present. For
     * example, if only the keys at indexes 0, 2 and 5 have content, they get 1, 2 and 3.
     */
    private Map<String, Integer> mPositions;// 每个类别的位置

    private RelativeLayout mParentLayout;// 父布局
    private ScrollView mScrollView;// 可滑动的布局

    /**
     * Content key to its section layout, built by initLayout from the id lists in ConstantValue.
     */
    private Map<String, LinearLayout> mLayouts;// 每个可以打开关闭的模块

    /**
     * Binds views and listeners, reads the intent extras, builds mLayouts, and sends the detail
     * request with the progress indicator shown. netType is still 1 here, so the reply takes the
     * detail branch.
     */
    private void initView() {
        // Created first because initPlayVoice below needs it together with the parent layout.
        playVoiceUtil = new PlayVoiceUtil(this);

        mContents = new HashMap<>();
        mTitles = new HashMap<>();

        mPositions = new HashMap<>();

        // Filled once in the detail reply, in display order. The chapter list and font updates
        // both iterate these lists.
        mOrderKey = new ArrayList<>();
        mOrderTitles = new ArrayList<>();

        // Placeholder until the reply is parsed by Gson.
        mMedicineDetail = new MedicineDetail();
        mMoreButton = (Button) findViewById(R.id.medicine_see_more);
        ImageButton topView = (ImageButton) findViewById(R.id.to_top);
        topView.setOnClickListener(this);

        mWarningView = (TextView) findViewById(R.id.detail_warning);
        // Tapping the warning opens WarningActivity for mId.
        mWarningView.setOnClickListener(this);

        Button compareButton = (Button) findViewById(R.id.medicine_compare_button);
        mDrugButton = (Button) findViewById(R.id.medicine_drug_ask);
        mGeneralButton = (Button) findViewById(R.id.medicine_general_disease);
        mRelativeButton = (Button) findViewById(R.id.medicine_relative);
        mSuperButton = (Button) findViewById(R.id.medicine_super);
        Button mapButton = (Button) findViewById(R.id.medicine_relative_map);
        Button introductionButton = (Button) findViewById(R.id.medicine_relative_introduction);
        mUseCaseButton = (Button) findViewById(R.id.medicine_use_case);
        mSuperLine = findViewById(R.id.super_line);
        mRelativeLine = findViewById(R.id.relative_line);
        mGeneralLine = findViewById(R.id.general_line);
        mUseLine = findViewById(R.id.use_line);
        mAskLine = findViewById(R.id.ask_line);


        mUseCaseButton.setOnClickListener(this);
        mDrugButton.setOnClickListener(this);
        mGeneralButton.setOnClickListener(this);
        mRelativeButton.setOnClickListener(this);
        mSuperButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        introductionButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);
        mMoreButton.setOnClickListener(this);

        mScrollView = (ScrollView) findViewById(R.id.medicine_scroll_layout);
        mScrollView.setSmoothScrollingEnabled(true);
        // The adapter wraps the same list object that the comment reply clears and refills, so
        // notifyDataSetChanged is enough to refresh it.
        ListView commentListView = (ListView) findViewById(R.id.medicine_comment_list);
        mCommentsList = new ArrayList<>();
        mCommentAdapter = new CommentAdapter(this, mCommentsList);
        commentListView.setAdapter(mCommentAdapter);

        mParentLayout = (RelativeLayout) findViewById(R.id.detail_medicine_layout);
        playVoiceUtil.initPlayVoice(mParentLayout);

        ImageButton sendButton = (ImageButton) findViewById(R.id.medicine_send_comment);
        ImageButton noteButton = (ImageButton) findViewById(R.id.medicine_write_note);
        ImageButton criticismButton = (ImageButton) findViewById(R.id.medicine_criticism);
        sendButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        criticismButton.setOnClickListener(this);
        mCommentView = (EditText) findViewById(R.id.medicine_comment_edit);

        // The activity itself watches the comment text to warn at the length limit.
        mCommentView.addTextChangedListener(this);
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mName = intent.getStringExtra("name");
        // When the extra is missing, state defaults to 1, which keeps type 1 and collectType 2.
        state = intent.getIntExtra("state", 1);
        mNameView = (TextView) findViewById(R.id.medicine_title);
        // The intent name is shown until the detail reply sets the composed name.
        if (mName != null)
            mNameView.setText(mName);

        // Has to run before the detail reply arrives, because that reply looks up section layouts
        // in mLayouts.
        initLayout();
        String sessionId = ConstantValue.getUser().getSessionId();
        if (state == 7) {
            type = 3;
            collectType = 6;
        }
        // The compare screen is offered only for type 1 entries.
        if (type == 3) {
            compareButton.setVisibility(View.INVISIBLE);
        }
        showProgress(true);
        HttpUtil.getSimpleService().medicineDetail(type, sessionId, mId).enqueue(new MyCallBack());
    }


    /**
     * This may run before or after the detail reply. If the reply already set haveCollected, the
     * icon is fixed here; otherwise the reply sets it once collectMenu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.medicine_detail_menu, menu);
        collectMenu = menu.findItem(R.id.action_collect);
        if (haveCollected) {
            collectMenu.setIcon(R.mipmap.shoucanghou);
        }
        return true;
    }

    /**
     * Handles the font, collect, share, back and chapter items, then always defers to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_font:
                showSelectFontWindow();
                break;
            case R.id.action_collect:
                // Sends the opposite of the current state. The icon and haveCollected change only
                // after a successful reply.
                if (haveCollected) {
                    collect(false);
                } else {
                    collect(true);
                }
                break;
            case R.id.action_shared:
                ShareUtils.getInstance(this).share();
                break;
            case android.R.id.home:
                // Stops any speech before leaving, as onKeyDown does for the back key.
                playVoiceUtil.stopVolume();
                finish();
                break;
            case R.id.action_chapter:
                showChapter();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Section keys ordered by display number: index i holds the key numbered i + 1 and matches row
     * i of the chapter list.
     */
    private List<String> mOrderKey;
    private List<String> mOrderTitles;

    private PopupWindow mChapterWindow;// 章节

    /**
     * 章节
     */
    private void showChapter() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chapter_layout, null);
        mChapterWindow = new PopupWindow(contentView);
        mChapterWindow.setWidth(350);
        mChapterWindow.setHeight(600);
        mChapterWindow.setFocusable(true);
        // A background is set so the focusable popup can be closed by touching outside it.
        mChapterWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        ListView chapterList = (ListView) contentView.findViewById(R.id.chapter_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.text_center_layout, mOrderTitles);
        chapterList.setAdapter(adapter);
        chapterList.setOnItemClickListener(this);
        // Positions the popup 50 pixels below the action bar's height and 300 pixels from the
        // left.
        int height = getSupportActionBar().getHeight() + 50;
        mChapterWindow.showAtLocation(mParentLayout, Gravity.TOP, 300, height);
    }

    /**
     * 显示选择字体的窗口
     */
    private void showSelectFontWindow() {
        final View mPopView = LayoutInflater.from(this).inflate(R.layout.select_font_layout, null);
        SlideTab slideTab = (SlideTab) mPopView.findViewById(R.id.slideTab);
        slideTab.setTabNames(new String[]{"较小", "标准", "较大", "超大"});
        int in = 1;
        if (mSelectFont == 80) {
            in = 0;
        } else if (mSelectFont == 110) {
            in = 2;
        } else if (mSelectFont == 120) {
            in = 3;
        }
        slideTab.setSelectedIndex(in);
        slideTab.setListener(new SlideTab.OnTabChangeListener() {
            @Override
            public void update(int index) {
                updateFontSize(index);
            }
        });
        mWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setFocusable(true);
        mWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        mWindow.setAnimationStyle(R.style.AnimBottom);
        // On ACTION_UP, a release whose y lies above the tab strip's window y dismisses the popup.
        // It returns false every time, so the touch is still passed on.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] location = new int[2];
                mPopView.findViewById(R.id.slideTab).getLocationInWindow(location);
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < location[1]) {
                        mWindow.dismiss();
                    }
                    return false;
                }
                return false;
            }
        });
        mWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 更新字体大小
     *
     * @param sizeType 字体大小类型
     */
    private void updateFontSize(int sizeType) {
        switch (sizeType) {
            case 0:
                mSelectFont = 80;
                break;
            case 1:
                mSelectFont = 100;
                break;
            case 2:
                mSelectFont = 110;
                break;
            case 3:
                mSelectFont = 120;
                break;
        }
        for (int i = 0; i < mOrderKey.size(); i++) {
            LinearLayout layout = mLayouts.get(mOrderKey.get(i));
            updateFont(layout);
        }
    }

    /**
     * Starts at child 1 because child 0 is the numbered header from showLinearLayout. Only open
     * sections hold a WebView; sections opened later get mSelectFont in showContent.
     */
    private void updateFont(LinearLayout layout) {
        for (int i = 1; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof WebView) {
                setFont(v, mSelectFont);
            }
        }
    }

    /**
     * 设置WebView字体大小
     *
     * @param v    界面
     * @param size 字体大小
     */
    private void setFont(View v, int size) {
        if (v instanceof WebView)
            ((WebView) v).getSettings().setTextZoom(size);
    }

    /**
     * 收藏操作
     *
     * @param collect 是否收藏
     */
    private void collect(boolean collect) {
        showProgress(true);
        String sessionId = ConstantValue.getUser().getSessionId();
        if (collect) {// 进行收藏操作
            netType = 4;
            HttpUtil.getSimpleService().collect(sessionId, collectType, mContentId, mName).enqueue(new MyCallBack());
        } else {// 取消收藏
            netType = 5;
            HttpUtil.getSimpleService().cancelCollection(sessionId, collectType, mContentId).enqueue(new MyCallBack());
        }
    }


    /**
     * 根据详细信息设置主要按钮是否可见
     *
     * @param object 详细信息
     */
    private void setButtonVisible(JSONObject object) {
        //根据详细信息设置按钮是否可见
        List<String> types = Arrays.asList(new String[]{"superInstruction_sdbnull", "interactionList_sdbnull",
                "interfixIllList_sdbnull", "useMedByMedName_sdbnull", "interfixIllAnswerList_sdbnull"});
        Button[] buttons = new Button[]{mSuperButton, mRelativeButton, mGeneralButton, mUseCaseButton, mDrugButton};
        View[] lines = new View[]{mSuperLine, mRelativeLine, mGeneralLine, mUseLine, mAskLine};
        for (int i = 0; i < types.size(); i++) {
            boolean show = object.optBoolean(types.get(i), false);
            buttons[i].setVisibility(show ? View.VISIBLE : View.GONE);
            lines[i].setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 点赞操作
     *
     * @param view 被点击的view
     */
    private void addPraise(View view) {
        ImageButton button = (ImageButton) view;
        int position = (int) button.getTag();
        Comment comment = mCommentsList.get(position);
        boolean isPraise = comment.isPraise();
        if (isPraise) {// 已经点赞，执行取消操作
            netType = 7;
            mCommentsList.get(position).setPraise(false);
            button.setImageResource(R.mipmap.vote);
            HttpUtil.getSimpleService().addPraise("cancelCommentPraise", ConstantValue.getUser().getSessionId(), comment.getId()).enqueue(new MyCallBack());
        } else {
            netType = 6;
            mCommentsList.get(position).setPraise(true);
            button.setImageResource(R.mipmap.vote1);
            HttpUtil.getSimpleService().addPraise("addCommentPraise", ConstantValue.getUser().getSessionId(), comment.getId()).enqueue(new MyCallBack());
        }
    }

    private PlayVoiceUtil playVoiceUtil;

    /**
     * Text handed to PlayVoiceUtil. A new buffer is created on each detail reply.
     */
    private StringBuffer playContent;

    /**
     * 一键到顶
     */
    private void toTop() {
        mScrollView.scrollTo(0, 0);
        for (String s : mContents.keySet()) {
            LinearLayout layout = mLayouts.get(s);
            closeContent(layout, mContents.get(s));
        }
    }

    /**
     * 选择跳转界面
     */
    private void setType(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() > 0) {
            Type type = new Type();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.optString("medicineName");// 名称
                String className = object.optString("classifyName");// 分类名
                Type child = new Type(name, "4", className);
                type.getChildList().add(child);
            }
            List<Type> list = type.getChildList();
            if (list.size() == 1) {// 只有一条数据
                Type t = list.get(0);
                String name = t.getWord() + "," + t.getClassName();
                Intent intent = new Intent(this, DetailSuperlMedicineActivity.class);
                intent.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
                intent.putExtra("name", name);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SuperMedicineListActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        }
    }

    /**
     * Set from the detail reply and passed as the name to the related screens. It is null until
     * that reply arrives.
     */
    private String commonName;

    /**
     * 超说明书跳转
     */
    private void toSuperMedicine() {
        showProgress(true);
        HttpUtil.getSimpleService().superMedicienList(commonName).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    try {
                        String content = body.string();
                        JSONObject object = new JSONObject(content);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        if (success) {
                            JSONArray jsonArray = object.optJSONArray("list");
                            if (jsonArray != null) {
                                setType(jsonArray);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                MessageUtil.showLongToast(mCurrentActivity, message);
            }
        });
    }


    /**
     * Dispatches on view id. The comment_* ids come from comment rows in the adapter, and the
     * default branch handles section headers registered in initLayout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_reply:// 回复某人
                // Remembers which comment is being answered, then focuses the box and forces the
                // soft keyboard open.
                int position = (int) v.getTag();
                commentId = mCommentsList.get(position).getId();
                mCommentView.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(mCommentView, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.comment_user_icon:// 点击头像
                toUser(v, true);
                break;
            case R.id.detail_warning:
                Intent intent = new Intent(this, WarningActivity.class);
                intent.putExtra("id", mId);
                startActivity(intent);
                break;
            case R.id.medicine_super:// 超说明书
                toSuperMedicine();
                break;
            case R.id.medicine_relative:
                Intent mutualIntent = new Intent(this, MedicineMutualChildActivity.class);
                mutualIntent.putExtra("name", commonName);
                startActivity(mutualIntent);
                break;
            case R.id.medicine_general_disease:
                Intent generalIntent = new Intent(this, DiseasePrescriptionActivity.class);
                generalIntent.putExtra("commonName", commonName);
                generalIntent.putExtra("id", mId);
                startActivity(generalIntent);
                break;
            case R.id.medicine_use_case:
                Intent caseIntent = new Intent(this, UseCaseActivity.class);
                caseIntent.putExtra("name", commonName);
                caseIntent.putExtra("type", true);
                startActivity(caseIntent);
                break;
            case R.id.medicine_drug_ask:
                Intent askIntent = new Intent(this, DrugAskActivity.class);
                askIntent.putExtra("name", commonName);
                askIntent.putExtra("type", "disease");
                startActivity(askIntent);
                break;
            case R.id.medicine_write_note:
                Intent noteIntent = new Intent(this, PublishActivityNative.class);
                noteIntent.putExtra("type", 2);
                noteIntent.putExtra("id", mContentId);
                noteIntent.putExtra("name", mName);
                startActivity(noteIntent);
                break;
            case R.id.medicine_compare_button:
                Intent compareIntent = new Intent(this, MedicineClassifyActivity.class);
                compareIntent.putExtra("name", commonName);
                compareIntent.putExtra("type", "compare");
                compareIntent.putExtra("id", mContentId);
                startActivity(compareIntent);
                break;
            case R.id.medicine_relative_map:
                Intent chartIntent = new Intent(this, ChartActivity.class);
                chartIntent.putExtra("medicineName", commonName);
                startActivity(chartIntent);
                break;
            case R.id.medicine_relative_introduction:
                Intent introIntent = new Intent(this, MedicineClassifyActivity.class);
                introIntent.putExtra("name", commonName);
                startActivity(introIntent);
                break;
            // Since mPage is 1, CommentActivity opens only when totalPage is above 1; for example,
            // totalPage 3 opens it and totalPage 1 shows the no-more toast.
            case R.id.medicine_see_more:
                if (mPage < totalPage) {
                    Intent commentIntent = new Intent(this, CommentActivity.class);
                    commentIntent.putExtra("id", mContentId);
                    commentIntent.putExtra("type", 1);
                    commentIntent.putExtra("name", mName);
                    startActivity(commentIntent);
                } else {
                    MessageUtil.showToast(this, "没有更多评论了！");
                }
                break;
            case R.id.medicine_send_comment:
                sendComment();
                break;
            case R.id.medicine_criticism:
                Intent criticismIntent = new Intent(this, CriticismActivity.class);
                criticismIntent.putExtra("type", 1);
                criticismIntent.putExtra("id", mContentId);
                criticismIntent.putExtra("name", mName);
                startActivity(criticismIntent);
                break;
            case R.id.to_top:
                toTop();
                break;
            case R.id.medicine_medicineName:
                // Toggles the first section with the name paragraph rather than its own mContents
                // value.
                showContent(mLayouts.get(ConstantValue.mTypeList.get(0)), mMedicineName);
                break;
            case R.id.comment_content:// 查看被回复人
                toUser(v, false);
                break;
            case R.id.comment_like_button:// 点赞
                addPraise(v);
                break;
            default:
                // Only section-layout ids from ConstantValue.mIdList are handled. mTypeIdList
                // turns the view id into the section key.
                if (ConstantValue.mIdList.contains(v.getId())) {
                    String key = ConstantValue.mTypeIdList.get(v.getId());
                    LinearLayout layout = mLayouts.get(ConstantValue.mTypeIdList.get(v.getId()));
                    String content = mContents.get(ConstantValue.mTypeIdList.get(v.getId()));
                    // The "chemUrl" content is an image URL, so it is shown as a tappable
                    // ImageView instead of a WebView. The toggle logic mirrors showContent.
                    if (key.equals("chemUrl")) {// 图片
                        if (content != null && content.length() > 0) {
                            ImageView icon = (ImageView) layout.findViewById(R.id.open_state_icon);
                            String tag = (String) layout.getTag();
                            if (tag != null && tag.equals(OPEN_TAG)) {// 已经打开，执行关闭操作
                                // Child 0 is the header, so index 1 is the shown picture.
                                layout.removeViewAt(1);
                                layout.setTag("");
                                icon.startAnimation(recoverAnimation());
                            } else {
                                ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.simple_image, layout, false);
                                final String url = content;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String title = mNameView.getText().toString() + "结构式";
                                        // The viewer gets only this one URL, titled with the page
                                        // name plus the structure suffix.
                                        lookPicture(new String[]{url}, title, 0);
                                    }
                                });
                                Log.i(TAG, "onClick: 加载的图片：" + content);
                                // Glide loads the URL asynchronously into the view added just
                                // below.
                                Glide.with(this).load(content).into(imageView);
                                layout.addView(imageView);
                                layout.setTag("open");
                                icon.startAnimation(openAnimation());
                            }
                        }
                    } else {

                        showContent(layout, content);
                    }
                }
                break;
        }
    }

    /**
     * 跳转到个人
     *
     * @param v      被点击的view
     * @param isIcon 是否是头像
     */
    private void toUser(View v, boolean isIcon) {
        Integer position = (Integer) v.getTag();
        Comment comment = mCommentsList.get(position);
        if (isIcon) {
            String id = comment.getUserId();
            Intent intent = new Intent(this, MyPartnerDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else {// 是信息
            String id = comment.getToId();
            if (id != null && id.length() > 0) {
                Intent intent = new Intent(this, MyPartnerDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        String comment = mCommentView.getText().toString().trim();
        if (comment.length() > 0) {
            if (comment.length() <= 140) {
                String sessionId = ConstantValue.getUser().getSessionId();
                netType = 3;
                int commentType = 1;// 消息类型
                if (type == 3) {
                    commentType = 5;
                }
                if (commentId.length() > 0) {
                    HttpUtil.getSimpleService().comment(sessionId, comment, 3, commentId).enqueue(new MyCallBack());
                } else {
                    HttpUtil.getSimpleService().comment(sessionId, comment, commentType, mContentId).enqueue(new MyCallBack());
                }
            } else {
                MessageUtil.showToast(this, getString(R.string.comment_remind));
            }
        } else {
            MessageUtil.showToast(this, "请输入评论内容");
        }
    }

    /**
     * The row position indexes mOrderKey, which is in the same order as the mOrderTitles rows
     * shown in the popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = mOrderKey.get(position);
        LinearLayout layout = mLayouts.get(key);
        scrollTo(layout);
        mChapterWindow.dismiss();
    }

    /**
     * 滑动到某个位置
     *
     * @param layout 该位置
     */
    private void scrollTo(LinearLayout layout) {

        // Uses the section's y inside its parent as the scroll offset.
        int y = (int) layout.getY();
        mScrollView.scrollTo(0, y);
    }

    /**
     * 初始化模块的监听
     */
    private void initLayout() {
        mLayouts = new HashMap<>();
        for (int i = 0; i < ConstantValue.mIdList.size(); i++) {
            LinearLayout layout = (LinearLayout) findViewById(ConstantValue.mIdList.get(i));
            layout.setOnClickListener(this);
            mLayouts.put(ConstantValue.mTypeIdList.get(ConstantValue.mIdList.get(i)), layout);
        }
    }

    private Button mSuperButton;// 超说明书
    private Button mRelativeButton;// 相关药品
    private Button mGeneralButton;// 主治疾病
    private Button mUseCaseButton;
    private Button mDrugButton;

    private View mSuperLine;
    private View mRelativeLine;
    private View mGeneralLine;
    private View mUseLine;
    private View mAskLine;

    /**
     * 显示条目的标题
     *
     * @param layout   位置
     * @param title    标题
     * @param position 位置
     */
    private void showLinearLayout(LinearLayout layout, String title, int position) {
        layout.setVisibility(View.VISIBLE);
        View view = getLayoutInflater().inflate(R.layout.medicine_detial_title_layout, null);
        TextView positionView = (TextView) view.findViewById(R.id.medicine_type_num);
        positionView.setText(String.valueOf(position));
        TextView titleView = (TextView) view.findViewById(R.id.medicine_type_title);
        titleView.setText(title);
        layout.addView(view);
    }

    /**
     * 关闭内容
     *
     * @param parent  布局
     * @param content 内容
     */
    private void closeContent(LinearLayout parent, String content) {
        if (content != null && content.length() > 0) {
            ImageView icon = (ImageView) parent.findViewById(R.id.open_state_icon);
            String tag = (String) parent.getTag();
            if (tag != null && tag.equals(OPEN_TAG)) {// 已经打开，执行关闭操作
                parent.removeViewAt(1);
                parent.setTag("");
                icon.startAnimation(recoverAnimation());// 播放动画
            }
        }

    }

    /**
     * 显示内容
     *
     * @param parent  放置内容的布局
     * @param content 要显示的内容
     */
    private void showContent(LinearLayout parent, String content) {
        if (content != null && content.length() > 0) {
            ImageView icon = (ImageView) parent.findViewById(R.id.open_state_icon);
            String tag = (String) parent.getTag();
            if (tag != null && tag.equals(OPEN_TAG)) {// 已经打开，执行关闭操作
                parent.removeViewAt(1);
                parent.setTag("");
                icon.startAnimation(recoverAnimation());// 播放动画
            } else {
                WebView webView = (WebView) getLayoutInflater().inflate(R.layout.web_view_layout, parent, false);
                webView.getSettings().setJavaScriptEnabled(true);//让JavaScript可以调用
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                webView.addJavascriptInterface(new WebImageClick(), "imageClick");
                webView.addJavascriptInterface(new WebImageClick(), "onclickListener");
                // Bare text is wrapped so the p style applies; for example, "abc" becomes
                // "<p>abc</p>".
                if (!(content.startsWith("<p>") || content.startsWith("<P>"))) {
                    content = "<p>" + content + "</p>";
                }
                webView.setWebViewClient(new MyWebViewClient());
                // The inline style limits images to the page width and sets the paragraph line
                // height and colour. Newlines are then turned into line breaks for HTML display.
                String result = "<style>img{display: inline;height: auto;max-width: 100%;} p{line-height:28px; color:#666666}</style>" + content;
                result = result.replace("\n", "<br/>");
                // Image sources are collected from the unstyled content, so the indexes in mImages
                // follow the order in which sections were opened.
                getImages(content);
                webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                webView.getSettings().setTextZoom(mSelectFont);
                parent.addView(webView);
                parent.setTag("open");
                icon.startAnimation(openAnimation());// 播放动画
            }
        }
    }

    /**
     * 查看图片
     *
     * @param ps      图片地址
     * @param title   添加的标题
     * @param postion 当前
     */
    private void lookPicture(String[] ps, String title, int postion) {
        List<ImglistEntity> imglistEntity = new ArrayList<>();
        int size = ps.length;
        for (int i = 0; i < size; i++) {
            ImglistEntity entity = new ImglistEntity();
            entity.setId(i);
            entity.setImga(ps[i]);
            imglistEntity.add(entity);
        }
        Intent in = new Intent(this, PhotoMagnificationActivity.class);
        in.putExtra("name", title);
        in.putExtra("position", postion);
        in.putExtra("entity", (Serializable) imglistEntity);
        startActivity(in);
    }

    /**
     * 把资源中还没有记下的图片加入 mImages(图片路径包裹在src=""内部)，已打开各栏的图片都在其中
     *
     * @param content 网页内容
     */
    private void getImages(String content) {
        String start = "src=\"";
        String end = "\"";

        int index = content.indexOf(start);
        while (index != -1) {
            int s = index + start.length();
            int e = content.indexOf(end, s + 1);
            String sub = content.substring(s, e);
            Log.e("result", "img:" + sub);
            if (!mImages.contains(sub)) {
                mImages.add(sub);
            }
            content = content.substring(e);
            index = content.indexOf(start);
        }
    }

    /**
     * 开启动画
     *
     * @return 开启动画
     */
    private Animation openAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 恢复动画
     *
     * @return 恢复动画
     */
    private Animation recoverAnimation() {
        // Turns from 180 to 360 degrees, bringing the arrow back to its closed look and keeping it
        // there.
        RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Warns on every change once the text reaches 140 characters. sendComment itself rejects only
     * text longer than 140.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= 140) {
            MessageUtil.showToast(this, getString(R.string.comment_remind));
        }
    }

    /**
     * Stops speech on the back key and still lets the normal back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playVoiceUtil.stopVolume();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge object exposed to page JavaScript under two names. Calls into it arrive from the
     * WebView's JavaScript thread rather than the UI thread.
     */
    public class WebImageClick {
        @JavascriptInterface
        public void openImage(String img) {

            // The clicked src is looked up in mImages to choose the start image; for example, with
            // [a, b, c], clicking b starts at 1. A src not in the list gives -1.
            int position = mImages.indexOf(img);
            if (mImages.size() > 0) {
                lookPicture(mImages.toArray(new String[0]), mNameView.getText().toString(), position);
            }
        }

        @JavascriptInterface
        public void getWebApiData(String id) {
            // Opens DetailCommonStickActivity for the id passed from the page's script.
            Intent in = new Intent(mCurrentActivity, DetailCommonStickActivity.class);
            in.putExtra("diseaseId", id);
            startActivity(in);
        }
    }

    private TextView mWarningView;

    /**
     * 网络请求回调
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                String content = response.body().string();
                JSONObject object = new JSONObject(content);
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                // When "success" is false, msg is shown, except for the comment list (netType 2),
                // which fails silently.
                if (success) {
                    if (netType == 7) {// 取消点赞
                        MessageUtil.showToast(mCurrentActivity, msg);
                    } else if (netType == 6) {
                        MessageUtil.showToast(mCurrentActivity, msg);
                    } else if (netType == 5) {// 取消收藏
                        if (collectMenu != null) {
                            collectMenu.setIcon(R.mipmap.shoucang1);
                        }
                        MessageUtil.showToast(mCurrentActivity, "取消收藏");
                        haveCollected = false;
                    } else if (netType == 4) {// 收藏
                        if (collectMenu != null) {
                            collectMenu.setIcon(R.mipmap.shoucanghou);
                        }
                        MessageUtil.showToast(mCurrentActivity, "添加收藏成功");
                        haveCollected = true;
                    } else if (netType == 3) {// 评论成功
                        MessageUtil.showToast(mCurrentActivity, "评论已提交，等待审核！");
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(mCommentView.getWindowToken(), 0);
                        mCommentView.setText("");
                        mCommentView.clearFocus();
                        commentId = "";
                    } else if (netType == 2) {
                        // The comment list is replaced only when the page has entries; an empty
                        // page leaves the old list and the more button as they were.
                        totalPage = object.optInt("totalPage");
                        JSONArray array = object.getJSONArray("list");
                        if (array != null && array.length() > 0) {
                            mCommentsList.clear();
                            mMoreButton.setVisibility(View.VISIBLE);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                String id = obj.optString("id");
                                String s = obj.optString("content");
                                String time = obj.optString("createTime");
                                String targetId = obj.optString("targetId");
                                // This local "type" is the comment's itype, defaulting to 1. It
                                // hides the activity field of the same name inside this loop.
                                int type = obj.optInt("itype", 1);
                                JSONObject user = obj.optJSONObject("user");
                                String userId = user.optString("id");
                                String name = user.optString("userName");
                                String photo = user.optString("photo");
                                Comment comment = new Comment(photo, name, id, s, time, targetId, userId, type);
                                String nickName = user.optString("nickname");
                                comment.setNickname(nickName);
                                boolean isPraise = obj.optBoolean("isPraise");
                                comment.setPraise(isPraise);// 保存是否已经点赞
                                comment.setToName(obj.optString("toName"));
                                comment.setToNickname(obj.optString("toNickname"));
                                comment.setToId(obj.optString("toId"));
                                comment.setToContent(obj.optString("toContent"));
                                mCommentsList.add(comment);
                            }
                            mCommentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Detail reply. It sets the collect state, builds the name paragraph and
                        // the sections, opens the default sections, and then chains the
                        // comment-list request.
                        playContent = new StringBuffer();
                        haveCollected = object.optBoolean("iscollected");
                        if (haveCollected && collectMenu != null) {// 已经收藏；菜单还没有时由 onCreateOptionsMenu 设
                            collectMenu.setIcon(R.mipmap.shoucanghou);
                        }
                        // All medicine fields come from the "fyMedicineDirection" object. Without
                        // it, nothing below runs and the comment request is not sent.
                        JSONObject o = object.optJSONObject("fyMedicineDirection");

                        if (o != null) {
                            String warning = o.optString("warnMsg");
                            if (warning.equals("1")) {
                                mWarningView.setVisibility(View.VISIBLE);
                                mWarning = warning;
                            }

                            if (type == 3) {
                                commonName = o.optString("medicineName");
                            } else {
                                commonName = o.optString("commonName");
                            }
                            commonName = o.optString("commonName");
                            String englishName = o.optString("englishName");
                            String pinyinName = o.optString("spellName");
                            // Builds, for example, "<p>通用名称：A<br/>英文名称：B<br/>汉语拼音：C</p>", skipping
                            // empty names. The spoken text gets the same parts in order.
                            StringBuilder sb = new StringBuilder();
                            sb.append("<p>");

                            if (commonName != null && commonName.length() > 0) {
                                sb.append("通用名称：").append(commonName);
                                playContent.append("药品名称,通用名称：").append(commonName);
                            }
                            if (englishName != null && englishName.length() > 0) {
                                sb.append("<br/>").append("英文名称：").append(englishName);
                                playContent.append("英文名称：").append(englishName);
                            }

                            if (pinyinName != null && pinyinName.length() > 0) {
                                sb.append("<br/>").append("汉语拼音：").append(pinyinName);
                                playContent.append("汉语拼音：").append(pinyinName);
                            }
                            sb.append("</p>");
                            mMedicineName = sb.toString();
                            // 药品名称
                            String name = commonName;
                            if (!StringUtil.isValid(name)) {
                                name = o.optString("name");
                                if (!StringUtil.isValid(name)) {
                                    name = o.optString("instructionName");
                                }
                            } else {
                                if (StringUtil.isValid(o.optString("name"))) {
                                    name += "（" + o.optString("name") + "）";
                                }
                            }
                            mName = name;
                            mNameView.setText(name);

                            // Numbers the present keys 1, 2, 3 and so on, in mTypeList order. Keys
                            // with invalid values get no number and no header.
                            int p = 1;
                            for (int i = 0; i < ConstantValue.mTypeList.size(); i++) {
                                String key = ConstantValue.mTypeList.get(i);
                                String value = o.optString(key);
                                if (StringUtil.isValid(value)) {
                                    mContents.put(key, value);
                                    mTitles.put(key, ConstantValue.mTypeNameMap.get(key));

                                    // Only the indication, adverse-reaction and contraindication
                                    // texts are added to the spoken content.
                                    if (key.equals("suitIll")) {
                                        playContent.append("适应症:" + value);
                                    } else if (key.equals("untowardEffect")) {
                                        playContent.append("不良反应:" + value);
                                    } else if (key.equals("contraindication")) {
                                        playContent.append("禁忌" + value);
                                    }
                                    mPositions.put(key, p);
                                    p++;
                                }
                            }
                            if (StringUtil.isValid(playContent.toString())) {
                                playVoiceUtil.setContent(playContent.toString());
                            }
                            // Adds one header per present key. The keys come in HashMap order, but
                            // each header shows its number from mPositions.
                            for (String s : mContents.keySet()) {
                                LinearLayout layout = mLayouts.get(s);
                                showLinearLayout(layout, mTitles.get(s), mPositions.get(s));
                            }
                            // For each number 1..n, scans all keys to find the one holding it, so
                            // mOrderKey ends up sorted by number. For example, {x:2, y:1} gives
                            // [y, x].
                            for (int j = 0; j < mPositions.size(); j++) {
                                Set<String> setNum = mPositions.keySet();
                                for (String s : setNum) {
                                    int n = mPositions.get(s);
                                    if (n == j + 1) {
                                        mOrderKey.add(s);
                                        mOrderTitles.add(mTitles.get(s));
                                    }
                                }
                            }
                            // Collects the display numbers of the mTypeList entries at indexes 0,
                            // 5, 9 and 10 that have content, so mTypeList needs at least eleven
                            // entries. Each number minus 1 indexes mOrderKey.
                            ArrayList<Integer> showList = new ArrayList<>();
                            Integer object1 = mPositions.get(ConstantValue.mTypeList.get(0));
                            if (object1 != null) {
                                showList.add(object1);
                            }
                            Integer object2 = mPositions.get(ConstantValue.mTypeList.get(5));
                            if (object2 != null) {
                                showList.add(object2);
                            }
                            Integer object3 = mPositions.get(ConstantValue.mTypeList.get(9));
                            if (object3 != null) {
                                showList.add(object3);
                            }
                            Integer object4 = mPositions.get(ConstantValue.mTypeList.get(10));
                            if (object4 != null) {
                                showList.add(object4);
                            }
                            if (!showList.isEmpty()) {
                                // The first section opened shows the name paragraph. The others
                                // show their own content from mContents.
                                String key = mOrderKey.get(showList.get(0) - 1);
                                if (key != null) {
                                    showContent(mLayouts.get(key), mMedicineName);
                                }
                                for (int i = 1; i < showList.size(); i++) {
                                    key = mOrderKey.get(showList.get(i) - 1);
                                    String value = mOrderKey.get(showList.get(i) - 1);
                                    if (StringUtil.isValid(key) && StringUtil.isValid(value)) {
                                        showContent(mLayouts.get(key), mContents.get(value));
                                    }
                                }

                            }
                            // From here on, the related screens receive the "medicineName" field
                            // as commonName.
                            commonName = o.optString("medicineName");
                            String s = o.toString();
                            Gson gson = new Gson();
                            // Gson maps the whole direction object to MedicineDetail; its id
                            // becomes mContentId. A null result is replaced by an empty object.
                            mMedicineDetail = gson.fromJson(s, MedicineDetail.class);
                            if (mMedicineDetail == null)
                                mMedicineDetail = new MedicineDetail();
                            // The visibility flags are read from the top-level reply, not from the
                            // direction object.
                            setButtonVisible(object);
                            mContentId = mMedicineDetail.getId();
                            // Switches netType before reusing this same callback, so the chained
                            // reply takes the comment branch. It requests page mPage with ROWS
                            // entries.
                            netType = 2;
                            HttpUtil.getSimpleService().commentList(mContentId, 1, ConstantValue.getUser().getSessionId(), mPage, ROWS).enqueue(this);
                        }
                    }
                } else {
                    if (netType != 2)
                        MessageUtil.showToast(mCurrentActivity, msg);
                }
            } catch (IOException | JSONException e) {
                // IO and parse errors are only printed; the progress indicator was already hidden
                // at the top.
                e.printStackTrace();
            }
        }


        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }

    /**
     * Every link in a section is routed to a native screen instead of loading in the WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Takes the text after the last "=", so "list?id=42" gives "42". A URL with no "="
            // yields the whole URL.
            String diseaseId = url.substring(url.lastIndexOf("=") + 1, url.length());
            Intent in = new Intent(mCurrentActivity, DetailCommonStickActivity.class);
            in.putExtra("type", 10);
            in.putExtra("diseaseId", diseaseId);
            startActivity(in);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            addImageClickListener(view);
        }

        /**
         * 给所有网页图片添加点击事件
         *
         * @param webView 加载网页的WebView
         */
        private void addImageClickListener(WebView webView) {
            webView.loadUrl("javascript:(function(){" +
                    "var images = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<images.length;i++) { " +
                    "images[i].onclick=function() {" +
                    "    window.imageClick.openImage(this.src);      }  " +
                    "}" +
                    "})()");
        }
    }
}
