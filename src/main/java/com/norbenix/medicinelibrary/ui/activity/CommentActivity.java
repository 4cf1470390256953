/*
 * Shows the paged comments of one content item and lets the user post, reply to, like and unlike
 * comments, or jump to note and review screens. The id, type and name come from the launching
 * intent. connect loads page mPage with the user's session id; swiping the SwipyRefreshLayout from
 * the top reloads page 1, and from the bottom requests the next page up to totalPage. All requests
 * share the one MyCallBack class. The field netType, set just before each request, tells the
 * callback how to read the reply: 1 list, 2 posted comment, 3 like, 4 unlike. commentId carries a
 * reply tap through to the next send.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CommentAdapter;
import com.norbenix.medicinelibrary.entities.Comment;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

// 评论页面
public class CommentActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        View.OnClickListener, TextWatcher
{
    private CommentAdapter mCommentAdapter;
    private List<Comment> mCommentsList;
    /**
     * Page last requested. It is reset to 1 on a top refresh and raised by one per bottom refresh.
     */
    private int mPage = 1;  // 初始化page
    private final int ROWS = 10;  // 设置每页显示10条数据。
    private EditText mCommentView;

    private String mContentId;
    private String mName;
    /**
     * Content type from the "type" extra, 1 when absent. It is sent with the list request and with
     * top-level comments.
     */
    private int mType;

    /**
     * Page count taken from the last list reply; it limits loading more.
     */
    private int totalPage = 1;

    private SwipyRefreshLayout refresh;

    /**
     * Id of the comment being answered. Empty means the next send is a top-level comment on the
     * content; it is cleared again after a successful send.
     */
    private String commentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        setTitles("评论");

        ListView mCommentListView = (ListView) findViewById(R.id.list);
        refresh = (SwipyRefreshLayout)findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);

        mCommentsList = new ArrayList<>();
        mCommentAdapter = new CommentAdapter(this, mCommentsList);
        mCommentListView.setAdapter(mCommentAdapter);

        mCommentView = (EditText) findViewById(R.id.recipe_comment_edit);
        mCommentView.addTextChangedListener(this);
        ImageButton sendComment = (ImageButton) findViewById(R.id.recipe_send_comment);
        ImageButton writeComment = (ImageButton) findViewById(R.id.recipe_write_note);
        ImageButton criticismButton = (ImageButton) findViewById(R.id.recipe_criticism);

        criticismButton.setOnClickListener(this);
        writeComment.setOnClickListener(this);
        sendComment.setOnClickListener(this);

        Intent intent = getIntent();
        mContentId = intent.getStringExtra("id");
        mType = intent.getIntExtra("type", 1);
        mName = intent.getStringExtra("name");

        // Loads page 1 right away. The session id comes from ConstantValue's current user.
        connect();
    }

    private void connect()
    {
        showProgress(true);
        // Marks the pending reply as a comment list so MyCallBack parses "list".
        netType = 1;
        HttpUtil.getSimpleService().commentList(mContentId, mType,
                ConstantValue.getUser().getSessionId(),
                mPage, ROWS).enqueue(new MyCallBack());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction)
    {
        if (direction == SwipyRefreshLayoutDirection.TOP)
        {  // 下拉到顶部进行刷新,刷新就是从第一页开始
            mPage = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM)// 上拉到尾部进行加载更多
        {
            // E.g. with totalPage 3, mPage 2 moves to 3 and loads it. At mPage 3 the spinner is
            // stopped and a no-more-data toast appears.
            if (mPage < totalPage)
            {
                mPage++;
                connect();
            } else
            {
                // Needed here because no request is made, so no callback would stop the spinner.
                refresh.setRefreshing(false);
                MessageUtil.showToast(this, "没有更多数据了！");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.recipe_write_note:  // 写笔记（不是点评），跳到发布页面
            {
                Intent intent = new Intent(this, PublishActivityNative.class);
                // Swaps the type for the publish screen: 2 becomes 1, and any other type, such as
                // 1 or 3, becomes 2.
                intent.putExtra("type", mType != 2 ? 2 : 1);
                intent.putExtra("id", mContentId);
                intent.putExtra("name", mName);
                startActivity(intent);
                break;
            }
            case R.id.recipe_criticism:  // 点评，跳到点评页面
            {
                Intent intent = new Intent(this, CriticismActivity.class);
                intent.putExtra("type", mType);
                intent.putExtra("id", mContentId);
                intent.putExtra("name", mName);
                startActivity(intent);
                break;
            }
            // The remaining cases handle views from the list rows, which also report here. Each
            // reads the row position from the view's tag.
            case R.id.comment_like_button:  // 点赞
            {
                addPraise(v);
                break;
            }
            case R.id.comment_reply:  // 回复按钮
            {
                int position = (int) v.getTag();
                // Remembers which comment the next send answers. Requesting focus and forcing the
                // keyboard put the user straight into the shared input box.
                commentId = mCommentsList.get(position).getId();
                mCommentView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mCommentView, InputMethodManager.SHOW_FORCED);
                break;
            }
            case R.id.recipe_send_comment:  // 发布用户评论
            {
                sendComment();
                break;
            }
            case R.id.comment_content:  // 点击评论内容进入被回复用户信息
            {
                toUser(v, false);
                break;
            }
            case R.id.comment_user_icon:  // 发布用户图标进入用户信息
            {
                toUser(v, true);
                break;
            }
        }

    }

    private void toUser(View view, boolean isIcon) {
        // The tag holds the row position in mCommentsList.
        Integer position = (Integer) view.getTag();
        Comment comment = mCommentsList.get(position);
        if(isIcon) {
            String id = comment.getUserId();
            Intent intent = new Intent(this, MyPartnerDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }else{
            // Tapping the content opens the replied-to user, but only when the comment has a
            // non-empty toId, so top-level comments do nothing.
            String id = comment.getToId();
            if(id != null && id.length() > 0) {
                Intent intent = new Intent(this, MyPartnerDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }
    }

    /**
     * 添加点赞至服务器
     *
     * @param view             点赞button
     */
    private void addPraise(final View view)
    {
        ImageButton btn = (ImageButton) view;
        final int position = (int) btn.getTag();
        Comment comment = mCommentsList.get(position);
        // The current like state decides the action. A liked comment sends cancelCommentPraise
        // with netType 4; otherwise addCommentPraise is sent with netType 3.
        boolean isPraise = comment.isPraise();

        if(isPraise) {
            netType = 4;
            // The state and icon flip before the request is sent. The callback does not change
            // them back, whatever the reply.
            mCommentsList.get(position).setPraise(false);
            btn.setImageResource(R.mipmap.vote);
            HttpUtil.getSimpleService().addPraise("cancelCommentPraise",
                    ConstantValue.getUser().getSessionId(), comment.getId()).enqueue(new MyCallBack());
        }else {
            netType = 3;
            mCommentsList.get(position).setPraise(true);
            btn.setImageResource(R.mipmap.vote1);
            HttpUtil.getSimpleService().addPraise("addCommentPraise",
                    ConstantValue.getUser().getSessionId(), comment.getId()).enqueue(new MyCallBack());
        }
    }

    private void sendComment()
    {
        // Trimmed first, so text of only whitespace counts as empty and the 140-character limit
        // applies to the trimmed text.
        String content = mCommentView.getText().toString().trim();
        if(content.length() > 0) {
            if(content.length() <= 140) {
                String sessionId = ConstantValue.getUser().getSessionId();
                netType = 2;
                // A pending reply is sent with type 3 and the target comment's id. Otherwise the
                // comment goes to mContentId with mType.
                if(commentId.length() > 0)
                    HttpUtil.getSimpleService().comment(sessionId, content, 3,
                            commentId).enqueue(new MyCallBack());
                else
                    HttpUtil.getSimpleService().comment(sessionId, content, mType,
                            mContentId).enqueue(new MyCallBack());

            }else{
                MessageUtil.showToast(this, "评论内容不能超过140字！");
            }
        }else{
            MessageUtil.showToast(this, "请输入评论内容");

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Only warns once the raw text reaches 140 characters. Nothing here stops more input; the
        // hard check is in sendComment.
        if(s.length() >= 140) {
            MessageUtil.showToast(this, getString(R.string.comment_remind));
        }
    }

    /**
     * Set before each request and read when its reply arrives. The value decides which branch of
     * onSuccess runs.
     */
    private int netType = 1;

    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            // Both indicators are stopped for every reply type, since any request may have been
            // started by a refresh.
            refresh.setRefreshing(false);

            String result;
            boolean success;
            String msg;
            try {
                result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);

                JSONArray jsonArray;

                success = jsonObject.optBoolean("success");
                msg = jsonObject.optString("msg");

                if (success)  // 网络访问访问后台成功
                {
                    if(netType == 1) {

                        totalPage = jsonObject.optInt("totalPage");
                        jsonArray = jsonObject.optJSONArray("list");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Page 1 replaces the list and later pages append. The list is cleared
                            // only when the reply holds items, so an empty first page keeps the
                            // old comments.
                            if(mPage == 1)
                                mCommentsList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                String id = obj.optString("id");
                                String p_content = obj.optString("content");
                                String time = obj.optString("createTime");
                                String contentId = obj.optString("targetId");
                                // Falls back to type 1 when "itype" is missing.
                                int type = obj.optInt("itype", 1);

                                // Each item is expected to carry a "user" object with the author's
                                // id, name and photo.
                                JSONObject objUser = obj.optJSONObject("user");
                                String userId = objUser.optString("id");
                                String name = objUser.optString("userName");
                                String icon = objUser.optString("photo");

                                Comment comment = new Comment(icon, name, id, p_content, time,
                                        contentId, userId, type);
                                String nickname = objUser.optString("nickname");
                                comment.setNickname(nickname);
                                boolean isPraise = obj.optBoolean("isPraise");
                                comment.setPraise(isPraise);
                                // Reply fields. toId stays empty for top-level comments, which
                                // toUser relies on.
                                comment.setToName(obj.optString("toName"));
                                comment.setToId(obj.optString("toId"));
                                comment.setToContent(obj.optString("toContent"));
                                comment.setToNickname(obj.optString("toNickname"));

                                mCommentsList.add(comment);
                            }

                            mCommentAdapter.notifyDataSetChanged();
                        } else {
                            // 列表为空
                            MessageUtil.showToast(mCurrentActivity, msg);
                        }
                    }else if(netType == 2){
                        MessageUtil.showToast(mCurrentActivity, "评论已提交，等待审核！");
                        // After a posted comment the keyboard is closed, the input cleared and
                        // commentId reset, so the next send is top-level again.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mCommentView.getWindowToken(), 0);
                        mCommentView.setText("");
                        mCommentView.clearFocus();
                        commentId = "";

                    }else if(netType == 3){
                        MessageUtil.showToast(mCurrentActivity, msg);

                    }else if(netType == 4){
                        MessageUtil.showToast(mCurrentActivity, msg);

                    }



                } else  // 成功的返回状态码false
                {
                    // Any reply with success false only shows msg, whatever the request type.
                    MessageUtil.showToast(mCurrentActivity, msg);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            // Failures of every request type end the same way: indicators stopped and a long toast
            // shown.
            MessageUtil.showLongToast(mCurrentActivity,message);
        }
    }

    /**
     * Inflates the menu_medicine_classify menu into the action bar. Item selection is left to the
     * superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
}
