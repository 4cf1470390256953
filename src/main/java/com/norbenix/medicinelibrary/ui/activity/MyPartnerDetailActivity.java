/*
 * Shows another user's profile screen. On creation it loads that user's details from the server,
 * then fills the header with their name, career, a round copy of their photo and a blurred copy of
 * it. It also builds up to three tabs whose shared list shows that user's follows, collections or
 * notes. Follow, unfollow and leave-message requests all use one callback class, and the int field
 * type, set just before each request is sent, tells that callback how to read the reply. Selecting
 * a tab swaps the list adapter and records the tab title in mCurrentType, which item clicks then
 * use to choose the screen to open.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.FollowCollectAdapter;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.FollowAdapter;
import com.norbenix.medicinelibrary.adapter.FollowNoteAdapter;
import com.norbenix.medicinelibrary.entities.PartnerDetail;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.utils.AppBarStateChangeListener;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StatusBarUtil;
import com.norbenix.medicinelibrary.widget.DetailMyNestedScrollView;
import com.norbenix.medicinelibrary.widget.InputContentPopupWindow;
import com.norbenix.medicinelibrary.widget.NestedListView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class MyPartnerDetailActivity extends AppCompatActivity
        implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
        View.OnTouchListener, TabLayout.OnTabSelectedListener {

    private static final String TAG = "MyPartnerDetailActivity";

    //*******************************************我的伙伴相关参数
    private TabLayout mTabLayout;
    /**
     * Tab titles in the order the tabs were added, so a tab position indexes straight into this
     * list; filled in setData.
     */
    private List<String> titleList;
    /**
     * User id from the launching intent under the key id; sent as user_id for the detail request,
     * used as the target of a left message, and passed on to the fans screen.
     */
    private String mId;
    private TextView mFansView;
    private Button mFollower;
    private NestedListView mListView;
    /**
     * Adapter over mData, shown before any tab is chosen; the three per-tab adapters are created
     * in updateData and read back by the item-click handlers.
     */
    private FollowAdapter mAdapter;
    private FollowAdapter mFollowAdapter;
    private List<PartnerDetail.NoticeBean> mData;
    private FollowNoteAdapter mFollowNoteAdapter;
    private FollowCollectAdapter mFollowCollectAdapter;
    /**
     * Title of the selected tab; it stays empty until a tab is selected, so list clicks before
     * that match no case in onItemClick.
     */
    private String mCurrentType = "";
    private Context mContext;
    //请求类型 1:加载详情,2:添加关注,3:取消关注,4:添加留言
    private int type = 1;
    /**
     * Parsed reply of the detail request; setData and updateData read its lists, so the tabs can
     * only be built after it is set.
     */
    private PartnerDetail mPartnerDetail;
    /**
     * One map reused for every request: putParams fills it for the detail call, and getParams_2
     * clears and refills it for adding a follow.
     */
    private Map<String, String> mParams;
    /**
     * Id of the shown user as returned in the detail reply, used by follow and unfollow; empty
     * until that reply has been handled.
     */
    private String followId = "";
    public ProgressDialog dialog;
    /**
     * Nickname, or else the user name, shown in the collapsed toolbar title and passed to the fans
     * screen; empty until details load.
     */
    private String mUserName="";
    //**********************************************

    ///留言的编辑框
    private InputContentPopupWindow mWindow;
    private EditText mCommentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        //将状态栏字体颜色改为深色
        StatusBarUtil.setStatusBarLightMode(this);

        setContentView(R.layout.activity_my_partner_detail);
        final TextView titleView= (TextView) findViewById(R.id.title);
        AppBarLayout appBarLayout=(AppBarLayout)findViewById(R.id.partner_bar_layout);
        // The toolbar title shows the user's name only while the app bar is fully collapsed and is
        // cleared in every other state, so the name is not shown twice over the expanded header.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state==State.COLLAPSED){
                    titleView.setText(mUserName);
                }else {
                    titleView.setText("");
                }
            }
        });
        mScrollView = (DetailMyNestedScrollView) findViewById(R.id.partner_scrollView);
        mBackView = (ImageView) findViewById(R.id.blur_bg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.user_toolbar);
        mHeadView = (ImageView)findViewById(R.id.user_head);
        mMyPartnerName = (TextView)findViewById(R.id.mypartner_name);
        mMyPartnerJob = (TextView)findViewById(R.id.mypartner_job);
        mFollower = (Button) findViewById(R.id.partner_add_follow);
        mFansView= (TextView) findViewById(R.id.partner_fans);
        Button leaveMsgView= (Button) findViewById(R.id.partner_leave_message);
        mFansView.setOnClickListener(this);
        leaveMsgView.setOnClickListener(this);
        mFollower.setOnClickListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.color_666666),
                getResources().getColor(R.color.color_text_selected));
        mTabLayout.addOnTabSelectedListener(this);
        mId = getIntent().getStringExtra("id");
        mParams = new HashMap<>();
        setTitle("");
        setSupportActionBar(toolbar);
        mListView = (NestedListView) findViewById(R.id.follow_list);
        // Converts 230 dp to pixels with rounding: density 3.0 gives 230 * 3 + 0.5 = 690.5, cast
        // to 690, and this height is passed to the scroll view together with the app bar.
        mScrollView.setHeadView(appBarLayout, (int) (230 * getResources().getDisplayMetrics().density + 0.5f));
        mListView.setOnItemClickListener(this);

        // Starts empty; setData appends the user's notices and refreshes mAdapter.
        mData = new ArrayList<>();
        mAdapter = new FollowAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        // The spinner stays up until MyCallBack gets a success or a failure; type is still 1 here,
        // so the reply is read as the detail response.
        showProgress(true);
        HttpUtil.getSimpleService()
                .getMyParenetDetail(putParams())
                .enqueue(new MyCallBack());
    }

    /**
     * Adds the session, the shown user's id and a fixed first page of 20 items to the shared map
     * without clearing it; only onCreate calls it, before any other request fills the map.
     */
    private Map<String, String> putParams() {
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("user_id", mId);
        mParams.put("pageNo", "1");
        mParams.put("pageSize", "20");
        return mParams;
    }
    /**
     * Clears the shared map so the detail keys are not sent again, then puts the session and
     * followId as to_id; followId is only set once the detail reply has been handled.
     */
    private Map<String, String> getParams_2() {
        if (mParams.size() >0) {
            mParams.clear();
        }
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("to_id", followId);
        return mParams;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the header and tabs from the detail reply; it reads mPartnerDetail directly as well as
     * the given user, so it must run after mPartnerDetail is assigned.
     */
    private void setData(PartnerDetail.UserBean user) {

        titleList = new ArrayList<>();
        if (mPartnerDetail.getNotice() != null) {
            mData.addAll(mPartnerDetail.getNotice());
        }
        mAdapter.notifyDataSetChanged();

        // A tab title is added for follows, collections and notes only when the user's matching
        // open flag equals 1, so there can be zero to three tabs.
        int openNotice = user.getOpennotice();
        if (1 == openNotice) {
            titleList.add("他的关注");
        }
        if (1 == user.getOpencollection()) {
            titleList.add("他的收藏");
        }
        if (1 == user.getOpennote()) {
            titleList.add("他的笔记");
        }

        //我的伙伴的职业
        String[] types = getResources().getStringArray(R.array.career_type);
        // Career codes start at 1, so code 3 maps to array index 2; a code of 0, or one past the
        // array's end, gives an out-of-range index and falls back to the first entry.
        int t = user.getItype() - 1;
        if (t >= 0 && t < types.length) {
            mMyPartnerJob.setText(types[t]);
        } else {
            mMyPartnerJob.setText(types[0]);
        }

        // Tabs are added in titleList order so their positions match. Adding the first tab to an
        // empty TabLayout selects it, and the listener registered in onCreate then loads that
        // tab's list through updateData.
        for (int i = 0; i < titleList.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(titleList.get(i));
            mTabLayout.addTab(tab);
        }

        followId = user.getId();

        // Second lookup in the same array; it rewrites the career text only for indexes above
        // zero, so index 0 keeps the value set above.
        String[] careers = getResources().getStringArray(R.array.career_type);
        int type = user.getItype() - 1;
        if (type > 0 && type < careers.length) {
            mMyPartnerJob.setText(careers[type]);
        }

        // Falls back to the user name when the nickname is null or empty.
        String name = user.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = user.getUserName();
        }
        mUserName=name;
        mMyPartnerName.setText(mUserName);
        String photo = user.getPhoto();
        // With no photo neither image request runs, so both image views keep their layout
        // defaults.
        if (photo != null && photo.length()>0) {
            // Round 80 by 80 avatar, with the default head image used while loading and on error.
            Picasso.with(this)
                    .load(photo)
                    .transform(new CircleTransform())
                    .resize(80, 80)
                    .placeholder(R.mipmap.morentouxiang)
                    .error(R.mipmap.morentouxiang)
                    .into(mHeadView);

            //毛玻璃效果
            Glide.with(this)
                    .load(photo)
                    .bitmapTransform(new BlurTransformation(this,25))
                    .into(mBackView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, so the result is always whatever the
        // base class returns for the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_to_index:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.menu_to_me:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("name", "me");
                startActivity(intent);
                break;
            case R.id.menu_to_search:
                startActivity(new Intent(this, SeachContentActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.partner_add_follow://添加关注
                // The button's selected state decides between unfollow and follow. That state is
                // set from the detail reply and after each follow change. type is set before
                // sending so the shared callback knows which reply it gets.
                boolean follow = mFollower.isSelected();
                Log.d(TAG, "onClick: follow:" + follow);
                if (follow) {
                    type = 3;
                    HttpUtil.getSimpleService()
                            .cancelFollow(ConstantValue.getUser().getSessionId(), followId)
                            .enqueue(new MyCallBack());
                } else {
                    type = 2;
                    HttpUtil.getSimpleService()
                            .addFollower(getParams_2())
                            .enqueue(new MyCallBack());
                }

                break;
            case R.id.partner_fans://跳转到我的伙伴
                Intent intent = new Intent(this, MyPartnerActivity.class);
                intent.putExtra("id", mId);
                intent.putExtra("name",mUserName);
                startActivity(intent);
                break;
            case R.id.partner_leave_message://留言
                showWindow();
                break;
            // The send button lives inside the popup, which gets this activity as its click
            // listener in showWindow, so its clicks arrive here.
            case R.id.recipe_send_comment:
                sendComment(v);
                break;

        }
    }


    /**
     * Reads the text from the popup's edit field. Empty text, or text over 140 characters, only
     * shows a toast. Otherwise the keyboard is hidden, the popup is dismissed and the message is
     * sent for user mId with type 4.
     */
    private void sendComment(View view) {
        EditText commentView = (EditText) mWindow.getContentView().findViewById(R.id.recipe_comment_edit);
        String comment = commentView.getText().toString();
        if (comment.length() > 0) {
            if (comment.length() <= 140) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                mWindow.dismiss();
                String sessionId = ConstantValue.getUser().getSessionId();
                type = 4;
                HttpUtil.getSimpleService()
                        .addLeaveMessage(sessionId, comment, mId)
                        .enqueue(new MyCallBack());
            } else {
                MessageUtil.showToast(this, "留言内容最多140字！");
            }

        } else {
            MessageUtil.showToast(this, "请输入留言内容");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Dispatches on the selected tab title rather than its position, because which tabs exist
     * depends on the user's open flags.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mCurrentType) {
            case "他的关注":
                toFollow(position);
                break;
            case "他的收藏":
                toCollect(position);
                break;
            case "他的笔记":
                toNote(position);
                break;
        }

    }

    /**
     * Opens another instance of this screen for the followed user, whose id is taken from the
     * item's to_id object.
     */
    private void toFollow(int position) {
        PartnerDetail.NoticeBean bean = mFollowAdapter.getItem(position);
        PartnerDetail.NoticeBean.ToIdBean user = bean.getToId();
        Intent intent = new Intent(this, MyPartnerDetailActivity.class);
        String UserId = user.getId();
        intent.putExtra("id", UserId);
        startActivity(intent);
    }

    private void toCollect(int position) {
        PartnerDetail.CollectionBean bean = mFollowCollectAdapter.getItem(position);

        String collectId = bean.getTargetId();
        int type = bean.getTargetType();
        String name = bean.getTitle();
        int t = bean.getIstatus();

        // Targets of an unlisted type open DetailMedicineActivity, the initial value; types 2 and
        // 6 also map there.
        Class c = DetailMedicineActivity.class;
        switch (type) {
            case 1://详解处方
                c = GeneralRecipeActivity.class;
                break;
            case 2://详解中药
                c = DetailMedicineActivity.class;
                break;
            case 3://详解笔记
                c = NoteDetailActivity.class;
                break;
            case 4://详解指南
                c = DetailGuideActivity.class;
                break;
            case 5://详解新药
                c = DetailNewMedicneActivity.class;
                break;
            case 6://详解西药
                c = DetailMedicineActivity.class;
                break;
        }
        // state is always 2 here, and type carries the item's istatus value rather than the target
        // type used in the switch above.
        Intent intent = new Intent(this, c);
        intent.putExtra("id", collectId);
        intent.putExtra("name", name);
        intent.putExtra("state",2);
        intent.putExtra("type",t);

        startActivity(intent);

    }

    private void toNote(int position) {
        PartnerDetail.NoteBean bean = mFollowNoteAdapter.getItem(position);
        Intent intent = new Intent(this, NoteDetailActivity.class);

        intent.putExtra("id", bean.getId());
        intent.putExtra("name", bean.getTitle());
        startActivity(intent);
    }

    /**
     * Shows the message popup at the bottom of the root view, focusable so its field can take
     * input, with this activity receiving its touches and clicks; the field is then focused and
     * the keyboard requested.
     */
    private void showWindow() {
        mWindow = new InputContentPopupWindow(this, this);
        mWindow.setFocusable(true);
        mWindow.showAtLocation(findViewById(R.id.root_view), (Gravity.BOTTOM), 0, 0);
        mWindow.setTouchInterceptor(this);
        mWindow.getContentView().findViewById(R.id.recipe_comment_edit).requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(mCommentView, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Hides the soft keyboard when the touch lies above the popup window.
     * Never consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Popup touch coordinates start at the popup's top edge, so a negative y means the finger
        // is above it.
        if (event.getY() < 0) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Called when a tab enters the selected state.
     *
     * @param tab The tab that was selected
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateData(tab.getPosition());
    }

    /**
     * Looks up the title at the tab position and records it for item clicks. If the matching list
     * in mPartnerDetail is null, the list is left empty, so no row of another tab stays clickable.
     */
    private void updateData(int position) {
        String type = titleList.get(position);
        mCurrentType = type;
        mListView.setAdapter(null);
        switch (type) {
            case "他的关注":
                List<PartnerDetail.NoticeBean> notice = mPartnerDetail.getNotice();
                if (notice != null) {
                    mFollowAdapter = new FollowAdapter(this, notice);
                    mListView.setAdapter(mFollowAdapter);
                }
                break;
            case "他的收藏":
                List<PartnerDetail.CollectionBean> collection = mPartnerDetail.getCollection();
                if (collection != null) {
                    mFollowCollectAdapter = new FollowCollectAdapter(this, collection);
                    mListView.setAdapter(mFollowCollectAdapter);
                }
                break;
            case "他的笔记":
                List<PartnerDetail.NoteBean> note = mPartnerDetail.getNote();
                if (note != null) {
                    mFollowNoteAdapter = new FollowNoteAdapter(this, note);
                    mListView.setAdapter(mFollowNoteAdapter);
                }
                break;
        }
    }

    /**
     * Called when a tab exits the selected state.
     *
     * @param tab The tab that was unselected
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Called when a tab that is already selected is chosen again by the user.
     *
     * @param tab The tab that was reselected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void showProgress(boolean show) {
        // When true is passed, spinning circle is displayed.
        // When false is passed, spinning circle is hidden.
        if (show) {
            // Each call with true creates a new dialog and keeps only the latest one in dialog;
            // false dismisses that one if it is showing.
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * One class handles every request of the screen; which branch of onSuccess runs depends on the
     * type field as it stood when the request was sent.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        private final int type = MyPartnerDetailActivity.this.type;

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // The spinner is hidden before parsing, so it goes away even when the body cannot be
            // read or parsed.
            showProgress(false);
            try {
                // The body text is parsed twice: once as a JSONObject for the success flag and
                // msg, and again by Gson into PartnerDetail for detail replies.
                String temp = response.body().string();
                JSONObject object = new JSONObject(temp);
                String msg = object.optString("msg");
                boolean success = object.optBoolean("success");
                // When success is false or missing, optBoolean yields false and only the server's
                // msg is shown; the button and lists stay unchanged.
                if (success) {
                    if (type == 1) {
                        Gson gson = new Gson();
                        mPartnerDetail = gson.fromJson(temp, PartnerDetail.class);
                        String fansNum =mPartnerDetail.getFans_count();
                        String fans = "粉丝 " + fansNum;
                        mFansView.setText(fans);
                        // After setData, is_notice sets the button: 1 and 2 both mark it selected,
                        // so the next click unfollows, while 0 clears it; any other value leaves
                        // the button as it was.
                        setData(mPartnerDetail.getUser());
                        //改变follow的状态并设置文字内容
                        if ("1".equals(mPartnerDetail.getIs_notice())){
                            mFollower.setText("已关注");
                            mFollower.setSelected(true);
                        }else if ("2".equals(mPartnerDetail.getIs_notice())){

                            mFollower.setSelected(true);
                            mFollower.setText("互相关注");
                        }else if ("0".equals(mPartnerDetail.getIs_notice())) {
                            mFollower.setText("加关注");
                            mFollower.setSelected(false);
                        }
                    } else if (type == 2) {
                        mFollower.setText("已关注");
                        mFollower.setSelected(true);
                    } else if (type == 3) {
                        mFollower.setText("加关注");
                        mFollower.setSelected(false);

                    } else if (type==4){
                        MessageUtil.showToast(mContext,msg);
                    }

                } else {
                    MessageUtil.showToast(mContext, msg);
                }
            } catch (Exception e) {
                // Any read, JSON or binding error is only printed, so the screen stays as it was.
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(String message) {
            // A failure shows the given message as a long toast and hides the spinner, without
            // changing type or the button.
            MessageUtil.showLongToast(MyPartnerDetailActivity.this, message);
            showProgress(false);
        }
    }

    //我的伙伴详情相关值
    //************************************************
    //最外层的滚动视图
    private DetailMyNestedScrollView mScrollView;
    //显示头部的视图
    private ImageView mHeadView,mBackView;
    //显示我的伙伴的名字和职业
    private TextView mMyPartnerName, mMyPartnerJob;
    //**************************************************
}
