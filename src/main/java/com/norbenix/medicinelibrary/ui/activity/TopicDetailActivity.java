/*
 * Shows one topic and a paged list of its comments, and lets the user comment, reply and toggle
 * praise on comments. onCreate wires the views and fires the first detail request for the id
 * passed in the intent's "id" extra. Every network call goes through the HttpUtil service and is
 * answered by a MyCallBack, which branches on connectType as it was when its request was sent to
 * decide whether the response carries the topic and a comment page, a comment submission, or a
 * praise change. The adapter reads mCommentsList directly and tags each row's clickable views
 * with their position, so onClick can map a click back to a Comment. Paging state lives in mPage
 * and totalPage: loadMore advances it when the scroll view reaches the bottom, and pull-to-refresh
 * resets it.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.decoration.DividerItemDecoration;
import com.norbenix.medicinelibrary.entities.Comment;
import com.norbenix.medicinelibrary.entities.Topic;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.utils.AppBarStateChangeListener;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StatusBarUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as the click listener for its own send button and for every comment row, as the text
 * watcher for the comment box, and as the pull-to-refresh listener.
 */
public class TopicDetailActivity extends AppCompatActivity implements View.OnClickListener,TextWatcher,
        SwipeRefreshLayout.OnRefreshListener{

    private ImageView mCoverBgView;
    private ImageView mCoverView;
    private TextView mTitleView;
    private TextView mHostNameView;
    private TextView mReadView;
    private TextView mDiscussView;
    private TextView mIntroView;
    private RecyclerView mListView;
    /**
     * The activity itself, kept so MyCallBack and the click handlers can show toasts and start
     * activities.
     */
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mTitleLayout;
    private TextView mTitleView1;


    /**
     * Centres the collapsed toolbar title horizontally inside the toolbar. Posting to a Handler
     * reads the widths in a later message on the main thread rather than inside setTopic, right
     * after setText. For example, a 1080 px toolbar and a 400 px title give x = (1080 - 400) / 2 =
     * 340.
     */
    private  void setTitleCenter(){

        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int width=mTitleLayout.getWidth();
                int width1=mTitleView1.getWidth();
                int px=(width-width1)/2;
                mTitleView1.setX(px);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarLightMode(this);
        mContext=this;
        setContentView(R.layout.activity_topic_detail);
        mTitleLayout= (Toolbar) findViewById(R.id.tool_bar);
        setTitle("");
        setSupportActionBar(mTitleLayout);
        mTitleView1=(TextView) findViewById(R.id.title);
        mRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Turns the scale animation on and moves the refresh spinner from 0 to 200 px down from
        // the top of the layout.
        mRefreshLayout.setProgressViewOffset(true,0,200);
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(this);
        AppBarLayout bar= (AppBarLayout) findViewById(R.id.partner_bar_layout);
        bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
               // Pull-to-refresh is enabled only while the app bar is fully expanded, so a
               // downward drag in a collapsed or partly collapsed state reaches the scrolling
               // views instead of starting a reload. The small toolbar title is visible only while
               // the bar is collapsed.
               mRefreshLayout.setEnabled(State.EXPANDED== state);
                    if (state==State.COLLAPSED){
                        canLoad=true;
                        mTitleView1.setVisibility(View.VISIBLE);
                        mTitleView1.setTextColor(getResources().getColor(R.color.color_title));
                    }else {
                        canLoad=false;
                        mTitleView1.setTextColor(Color.WHITE);
                        mTitleView1.setVisibility(View.INVISIBLE);
                    }

            }
        });
        ImageButton sendComment= (ImageButton) findViewById(R.id.recipe_send_comment);
        sendComment.setOnClickListener(this);
        mCommentView= (EditText) findViewById(R.id.recipe_comment_edit);
        mCommentView.addTextChangedListener(this);
        mCoverBgView= (ImageView) findViewById(R.id.topic_bg);
        mCoverView= (ImageView) findViewById(R.id.topic_detail_cover);
        mTitleView= (TextView) findViewById(R.id.topic_detail_title);
        mHostNameView= (TextView) findViewById(R.id.topic_detail_host_name);
        mReadView= (TextView) findViewById(R.id.topic_detail_read_num);
        mDiscussView= (TextView) findViewById(R.id.topic_detail_discuss_num);
        mIntroView= (TextView) findViewById(R.id.topic_detail_intro);
        mListView= (RecyclerView) findViewById(R.id.topic_comment_list);
        NestedScrollView scrollView= (NestedScrollView)findViewById(R.id.nested_scroll);
        mCommentsList=new ArrayList<>();
        mCommentAdapter=new TopicDetailAdapter();
        mListView.setAdapter(mCommentAdapter);
        LinearLayoutManager manager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mListView.setLayoutManager(manager);
        mListView.setHasFixedSize(true);
        // The list sits inside a NestedScrollView with its own nested scrolling off, so the outer
        // view does all the scrolling, and the bottom-of-list check for paging is made on the
        // scroll view rather than on the RecyclerView.
        mListView.setNestedScrollingEnabled(false);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("Scroll", "onScrollChange: scrollY"+scrollY+",oldScrollY:"+oldScrollY);
                // reached the bottom of the scroll content
                if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()){
                    // The bottom is reached when scrollY equals the content height minus the
                    // viewport height. For example, 3000 px of content in an 1800 px viewport
                    // reaches bottom at scrollY 1200. The test is exact equality, so it fires only
                    // on a scroll event that lands on that offset.
                    loadMore();
                    Log.d("Scroll", "BOTTOM SCROLL");
                }

            }
        });

        mListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        Intent intent=getIntent();
        // The topic id comes from the "id" extra. A missing extra leaves mContentId null, and that
        // null is sent with every detail request.
        mContentId=intent.getStringExtra("id");
        connectType=1;
        connect();
    }

    private boolean canLoad=false;

    /**
     * Requests the next page of comments when one remains. With mPage 2 and totalPage 3 it asks
     * for page 3; with mPage 3 it only shows a toast. totalPage is 0 until the first detail
     * response sets it, so no page beyond 1 is requested before then.
     */
    private void loadMore(){
        if (mPage<totalPage){
            mPage++;
            connectType=1;
            connect();
        }else {
            MessageUtil.showToast(this,"没有更多数据了！");
        }
    }

    // 1: topic detail, 2: comment, 3: add praise, 4: cancel praise
    private int connectType=1;
    /**
     * Id of the topic shown. It is sent with every detail request and is the target of top-level
     * comments.
     */
    private String mContentId="";
    /**
     * Loads page mPage of the topic, ten comments per page, under the current user's session,
     * behind a progress dialog that MyCallBack dismisses on success or failure. Callers set
     * connectType to 1 first, so the callback parses the response as topic detail.
     */
    private void connect(){
        showProgress(true);
        HttpUtil.getSimpleService().topicDetail(mContentId, ConstantValue.getUser().getSessionId(),mPage,10).
                enqueue(new MyCallBack());
    }

    @Override
    public void onClick(View view) {
        // Row views carry their adapter position as an Integer tag, set in onBindViewHolder, and
        // each case uses that tag to find its Comment in mCommentsList.
        switch (view.getId()){
            case R.id.comment_like_button:
                addPraise(view);
                break;
            case R.id.comment_user_icon:{
                Intent intent = new Intent(mContext, MyPartnerDetailActivity.class);
                // Opens the commenter's profile, passing the comment author's user id as the "id"
                // extra.
                String userId=mCommentsList.get((int)view.getTag()).getUserId();
                intent.putExtra("id", userId);
                startActivity(intent);
            }
            break;
            case R.id.comment_reply:{
                int postion= (int) view.getTag();
                // Remembering this comment id turns the next send into a reply to that comment.
                // sendComment reads it, and a successful submission clears it.
                commentId=mCommentsList.get(postion).getId();
                mCommentView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mCommentView,InputMethodManager.SHOW_FORCED);
                break;
            }
            case R.id.recipe_send_comment:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles praise on a comment optimistically: the model flag and the button icon change before
     * the request is sent. The request action follows the state before the toggle:
     * "cancelCommentPraise" if the comment was praised, "addCommentPraise" otherwise. connectType
     * 4 or 3 makes the callback only show the server message.
     */
    private void addPraise(View view){
        ImageButton btn= (ImageButton) view;
        int position= (int) btn.getTag();
        Comment comment= mCommentsList.get(position);
        boolean is=comment.isPraise();
        if (is){
            connectType=4;
            mCommentsList.get(position).setPraise(false);
            btn.setImageResource(R.mipmap.vote);
            HttpUtil.getSimpleService().addPraise("cancelCommentPraise",ConstantValue.getUser().getSessionId(),
                    comment.getId()).enqueue(new MyCallBack());
        }else {
            connectType=3;
            mCommentsList.get(position).setPraise(true);
            btn.setImageResource(R.mipmap.vote1);
            HttpUtil.getSimpleService().addPraise("addCommentPraise", ConstantValue.getUser().getSessionId(),
                    comment.getId()).enqueue(new MyCallBack());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu_medicine_classify; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, and its result is returned.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_to_index:
                Intent intent1=new Intent(this, MainActivity.class);
                startActivity(intent1);
                break;
            case R.id.menu_to_me:{
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("name", "me");
                startActivity(intent);
            }
            break;
            case R.id.menu_to_search:
                startActivity(new Intent(this, SeachContentActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header from a parsed Topic. The host label uses the nickname, or the user name
     * when the nickname is null or empty. A present photo is loaded twice: as an 86x86 circular
     * cover through Picasso with the default avatar as placeholder and error image, and as a
     * background blurred with radius 25 through Glide. With no photo, both images keep what they
     * showed before.
     */
    private void setTopic(Topic topic){
        mTopic=topic;
        mTitleView.setText(mTopic.getTitle());
        mTitleView1.setText(mTopic.getTitle());
        setTitleCenter();
        mIntroView.setText(mTopic.getContent());
        String name=topic.getNickname();
        if (TextUtils.isEmpty(name)){
            name=topic.getName();
        }
        mHostNameView.setText("主持人："+name);
        mReadView.setText("阅读量："+topic.getReadNum());
        mDiscussView.setText("讨论："+topic.getDiscussNum());
        String icon=topic.getPhoto();
        if (icon!=null&&icon.length()>0){
            Picasso.with(this).load(icon).transform(new CircleTransform()).resize(86,86).
                    placeholder(R.mipmap.morentouxiang).
                    error(R.mipmap.morentouxiang).into(mCoverView);
            Glide.with(this).load(icon).bitmapTransform(new BlurTransformation(this,25)).into(mCoverBgView);
        }
    }

    /**
     * Shared by the text watcher, the reply handler and the callback, which clears it after a
     * successful submission.
     */
    EditText mCommentView;
    private String commentId="";
    /**
     * Sends the text in the comment box. Empty text and text longer than 140 characters only show
     * a toast, so 1 to 140 characters are accepted. With a remembered commentId the comment is
     * posted with type 3 against that comment; otherwise it is posted with type 4 against the
     * topic. connectType 2 makes the callback clear the box and reset commentId on success.
     */
    private void sendComment(){
        String content=mCommentView.getText().toString();
        if (content.length()>0) {
            if (content.length()>140){
                MessageUtil.showToast(this,getString(R.string.comment_remind));
            }else {
                String sessionId=ConstantValue.getUser().getSessionId();
                connectType=2;
                if (commentId.length()>0){
                    HttpUtil.getSimpleService().comment(sessionId,content,3,commentId).enqueue(new MyCallBack());
                }else {
                    HttpUtil.getSimpleService().comment(sessionId,content,4,mContentId).enqueue(new MyCallBack());
                }
            }
        }else {
            MessageUtil.showToast(this,"请输入评论内容");
        }
    }

    private List<Comment> mCommentsList;
    private TopicDetailAdapter mCommentAdapter;
    public ProgressDialog dialog;
    /**
     * Each call with true creates and shows a new dialog and stores it in the field. A call with
     * false dismisses only the dialog currently stored there, and only if it is showing.
     */
    public void showProgress(boolean show) {
        if (show) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Warns once the text reaches 140 characters and again on every edit while it stays at or
        // above that length. Input is not blocked, so sendComment still enforces the limit.
        if (editable.length()>=140){
            MessageUtil.showToast(this,getString(R.string.comment_remind));
        }
    }

    private Topic mTopic;
    private int totalPage;
    /**
     * Pages are 1-based; totalPage is taken from each detail response.
     */
    private int mPage=1;

    /**
     * Reloads page 1 without the progress dialog, since the refresh spinner already shows
     * progress. The callback stops the spinner when the response or failure arrives.
     */
    @Override
    public void onRefresh() {
        mPage=1;
        connectType=1;
        HttpUtil.getSimpleService().topicDetail(mContentId,ConstantValue.getUser().getSessionId(),mPage,10).
                enqueue(new MyCallBack());
    }

    /**
     * Binds mCommentsList directly, so any change to that list must be followed by a notify call,
     * as the detail callback does with notifyDataSetChanged.
     */
    class TopicDetailAdapter extends  RecyclerView.Adapter<TopicDetailAdapter.CommentHolder>{

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment,parent,false);
            return new CommentHolder(view);
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            Comment comment=mCommentsList.get(position);
            String name=comment.getNickname();
            if (TextUtils.isEmpty(name)){
                name=comment.getName();
            }
            holder.mNameView.setText(name);
            String toName=comment.getToNickname();
            if (TextUtils.isEmpty(toName)){
                toName=comment.getToName();
            }
            String content=comment.getContent();
            // A reply names its target by nickname, or by user name when the nickname is empty.
            // When either is present, the content is prefixed with the reply word and an "@name"
            // in a blue font, and the whole string is parsed with Html.fromHtml.
            if (toName!=null&&toName.length()>0){
                String conString="回复"+"<font color=\"#4a6895\">"+"@"+toName+"</font>"+content;
                Spanned spanned = Html.fromHtml(conString);
                holder.mContentView.setText(spanned);
            }else {
                holder.mContentView.setText(content);
            }
            holder.mTimeView.setText(comment.getTime());
            String icon=comment.getPic();
            if (icon!=null&&icon.length()>0){
                Picasso.with(holder.mIconView.getContext()).load(icon).transform(new CircleTransform()).resize(48,48).
                        placeholder(R.mipmap.morentouxiang).error(R.mipmap.morentouxiang).into(holder.mIconView);
            }else {
                // Rows without a pic are set to the default avatar explicitly rather than left
                // with the image from their earlier binding.
                holder.mIconView.setImageResource(R.mipmap.morentouxiang);
            }
            boolean isPraise=comment.isPraise();
            if (isPraise){
                holder.mLikeButton.setImageResource(R.mipmap.vote1);
            }else {
                holder.mLikeButton.setImageResource(R.mipmap.vote);
            }
            // The activity handles clicks from every row. The positions set as tags below are read
            // back in onClick, and a reused row is rebound, so its tags follow the comment it now
            // shows.
            holder.mLikeButton.setOnClickListener(TopicDetailActivity.this);
            holder.mReplyButton.setOnClickListener(TopicDetailActivity.this);
            holder.mContentView.setOnClickListener(TopicDetailActivity.this);
            holder.mIconView.setOnClickListener(TopicDetailActivity.this);
            holder.mContentView.setTag(position);
            holder.mIconView.setTag(position);
            holder.mLikeButton.setTag(position);
            holder.mReplyButton.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mCommentsList.size();
        }

        class CommentHolder extends RecyclerView.ViewHolder{

            private final ImageView mIconView;
            private final TextView mNameView;
            private final TextView mTimeView;
            private final TextView mContentView;
            private final ImageButton mLikeButton;
            private final ImageButton mReplyButton;

            /**
             * Looks up the row's views once from item_comment so each bind reuses them.
             */
            CommentHolder(View itemView) {
                super(itemView);
                mIconView= (ImageView) itemView.findViewById(R.id.comment_user_icon);
                mNameView= (TextView) itemView.findViewById(R.id.comment_user_name);
                mTimeView= (TextView) itemView.findViewById(R.id.comment_time);
                mContentView= (TextView) itemView.findViewById(R.id.comment_content);
                mLikeButton=(ImageButton)itemView.findViewById(R.id.comment_like_button);
                mReplyButton=(ImageButton)itemView.findViewById(R.id.comment_reply);
            }
        }
    }

    /**
     * Handles every request from this screen. Both paths first stop the progress dialog and the
     * refresh spinner. A successful HTTP response is read as JSON with a boolean "success" and a
     * "msg". When success is false only the message is shown; otherwise the branch follows
     * connectType as it stood when the request was sent. Read and parse errors are only printed.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        // 回调按发出请求时的类型处理，另一个请求不会改变它
        private final int connectType = TopicDetailActivity.this.connectType;
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            mRefreshLayout.setRefreshing(false);
            if (response.isSuccessful()){
                try {
                    String result=response.body().string();
                    JSONObject json=new JSONObject(result);
                    boolean success=json.optBoolean("success");
                    String msg=json.optString("msg");
                    if (success){
                        if (connectType==1){
                            // totalPage defaults to 1 when the field is absent, which makes
                            // loadMore stop after the first page.
                            totalPage=json.optInt("totalPage",1);
                            JSONObject detail=json.optJSONObject("detail");
                            Topic topic=new Topic();
                            topic.setId(detail.optString("id"));
                            topic.setContent(detail.optString("content"));
                            topic.setTitle(detail.optString("title"));
                            topic.setPhoto(detail.optString("photo"));
                            topic.setReadNum(detail.optString("scanCountStr"));
                            topic.setDiscussNum(detail.optString("count"));
                            JSONObject userInfo=detail.optJSONObject("user");
                            topic.setName(userInfo.optString("userName"));
                            topic.setNickname(userInfo.optString("nickname"));
                            setTopic(topic);
                            JSONArray commentListArray=json.optJSONArray("list");
                            // A non-empty "list" replaces the comments for page 1 and is
                            // appended to them for later pages. An empty or missing list leaves
                            // the previous comments on screen.
                            if (commentListArray!=null&&commentListArray.length()>0){
                                if (mPage==1){
                                    mCommentsList.clear();
                                }
                                for (int i = 0; i < commentListArray.length(); i++) {
                                    JSONObject object = commentListArray.optJSONObject(i);
                                    String id = object.optString("id");
                                    String content = object.optString("content");
                                    String time = object.optString("createTime");
                                    String targetId = object.optString("targetId");
                                    // itype defaults to 1 when absent.
                                    int type = object.optInt("itype", 1);
                                    JSONObject userObject = object.optJSONObject("user");
                                    String userId = userObject.optString("id");
                                    String userName = userObject.optString("userName");
                                    String photo = userObject.optString("photo");
                                    Comment comment = new Comment(photo, userName, id, content, time, targetId, userId, type);
                                    String niceName=userObject.optString("nickname");
                                    comment.setNickname(niceName);
                                    boolean isPraise = object.optBoolean("isPraise");
                                    comment.setPraise(isPraise);
                                    comment.setToName(object.optString("toName"));
                                    comment.setToId(object.optString("toId"));
                                    comment.setToContent(object.optString("toContent"));
                                    comment.setToNickname(object.optString("toNickname"));
                                    mCommentsList.add(comment);
                                }
                                mCommentAdapter.notifyDataSetChanged();
                            }
                        }else if (connectType==2){
                            MessageUtil.showToast(mContext,"评论已提交，等待审核！");
                            InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mCommentView.getWindowToken(),0);
                            // Clearing the box, its focus and commentId returns the input to
                            // top-level comment mode after a successful submission.
                            mCommentView.setText("");
                            mCommentView.clearFocus();
                            commentId="";
                        }else if (connectType==3){
                            MessageUtil.showToast(mContext,msg);
                        }else if (connectType==4){
                            MessageUtil.showToast(mContext,msg);
                        }
                    }else {
                        MessageUtil.showToast(mContext,msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            mRefreshLayout.setRefreshing(false);
            MessageUtil.showLongToast(mContext,message);
        }
    }
}
