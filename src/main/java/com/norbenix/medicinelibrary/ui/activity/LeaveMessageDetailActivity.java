/*
 * Shows the message thread with one other user, whose id arrives as the "id" extra. From here the
 * current user can follow or unfollow that user, post a message and page through the history.
 * Every request uses a new MyCallBack, which branches on the connectType code set just before the
 * call: 1 loads a page, 2 posts a message, 3 follows and 4 unfollows. Pulling down reloads page
 * one and replaces the list, and pulling up appends the next page while pages remain. A sent
 * message is added locally instead of reloading the thread.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MessageDetailAdapter;
import com.norbenix.medicinelibrary.entities.Message;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.TimeUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 留言详细信息
 */
public class LeaveMessageDetailActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Id of the other user. It keys the thread query, the follow and unfollow calls, the message
     * target and the profile screen.
     */
    private String mId;
    private List<Message> mData;
    private MessageDetailAdapter mAdapter;
    private EditText mCommentView;
    private TextView mFollowView;
    private ImageView mIconView;
    private TextView mNameView;
    private TextView mCareerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message_detail);
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        // The extra name is shown at once as the title and in the name view. Any later load reply
        // overwrites the name view with the server's userName.
        String userName = intent.getStringExtra("name");
        setTitles(userName);
        ImageButton sendButton = (ImageButton) findViewById(R.id.recipe_send_comment);
        sendButton.setOnClickListener(this);

        mCommentView = (EditText) findViewById(R.id.recipe_comment_edit);
        mCommentView.addTextChangedListener(this);
        mCommentView.setHint("留言");

        mFollowView = (TextView) findViewById(R.id.follow_more);
        mFollowView.setOnClickListener(this);

        mIconView = (ImageView) findViewById(R.id.message_head);
        mIconView.setOnClickListener(this);
        mNameView = (TextView) findViewById(R.id.follow_name);

        mCareerView = (TextView) findViewById(R.id.message_profession);

        mNameView.setText(userName);

        ListView mListView = (ListView) findViewById(R.id.detail_message_list);
        mData = new ArrayList<>();
        // mData is only changed in place and never reassigned; each change is followed by
        // notifyDataSetChanged.
        mAdapter = new MessageDetailAdapter(mData);
        mListView.setAdapter(mAdapter);

        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);

        connect();
    }

    /**
     * One-based number of the page last requested. totalPage, taken from the latest load reply,
     * caps paging on pull-up.
     */
    private int mPage = 1;
    /**
     * Number of rows per page, sent with each load request.
     */
    private final int ROWS = 10;
    private int totalPage = 1;
    /**
     * Code of the most recent request: 1 load, 2 send message, 3 follow, 4 unfollow. Each
     * MyCallBack copies this value when it is created.
     */
    private int connectType = 1;
    private SwipyRefreshLayout refresh;
    /**
     * Follow state: 0 means not followed, and 1 or 2 are shown as followed. Any nonzero value
     * makes the next tap unfollow.
     */
    private int mFollowType = 0;

    private void connect() {
        connectType = 1;
        showProgress(true);
        // Requests carry the logged-in user's session id from ConstantValue.
        HttpUtil.getSimpleService().getLeaveMessageDetail(ConstantValue.getUser().getSessionId(), mId, mPage, ROWS).enqueue(new MyCallBack());
    }

    private void setUser(JSONObject o) {
        String photo = o.optString("photo");
        // Without a photo URL the icon keeps whatever the layout shows. Otherwise Picasso loads
        // the photo cropped to a circle at 50 by 50, showing the default avatar while loading or
        // on error.
        if (photo != null && photo.length() > 0) {
            Picasso.with(this)
                    .load(photo)
                    .transform(new CircleTransform())
                    .resize(50, 50)
                    .placeholder(R.mipmap.morentouxiang)
                    .error(R.mipmap.morentouxiang)
                    .into(mIconView);
        }
        String name = o.optString("userName");
        mNameView.setText(name);

        // itype is a one-based index into career_type, so itype 2 shows careers[1]. A value of 0,
        // which optInt also returns when the key is missing, leaves the career text unchanged.
        int itype = o.optInt("itype");
        String[] careers = getResources().getStringArray(R.array.career_type);
        if (itype > 0) {
            mCareerView.setText(careers[itype - 1]);
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        // 回调按发出请求时的类型处理，另一个请求不会改变它
        private final int connectType = LeaveMessageDetailActivity.this.connectType;
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // The progress and pull indicators are cleared before parsing, for replies of every
            // request type.
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                String content = response.body().string();
                JSONObject obj = new JSONObject(content);
                boolean success = obj.optBoolean("success");
                String msg = obj.optString("msg");
                if (success) {
                    if (connectType == 1) {
                        // is_notice sets the follow state. The label changes only for 1 or 2, so a
                        // 0 leaves the label as it was.
                        mFollowType = Integer.parseInt(obj.optString("is_notice"));
                        if (mFollowType == 1 || mFollowType == 2) {
                            mFollowView.setText("已关注");
                        }

                        JSONObject userInfo = obj.optJSONObject("user");
                        setUser(userInfo);

                        JSONArray array = obj.optJSONArray("list");
                        totalPage = obj.optInt("totalPage");
                        // Page one replaces the list; later pages are appended after the rows
                        // already shown.
                        if (mPage == 1) {
                            mData.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Message message = new Message();
                            message.setTime(o.optString("createDate"));
                            message.setContent(o.optString("message"));
                            JSONObject userObj = o.optJSONObject("fromId");
                            message.setPhoto(userObj.optString("photo"));
                            String id = userObj.optString("id");
                            message.setId(id);
                            message.setName(userObj.optString("userName"));
                            String userId = ConstantValue.getUser().getId();
                            // Type 1 marks messages sent by the current user, matched by user id;
                            // every other message gets type 0.
                            if (userId.equals(id)) {
                                message.setType(1);
                            } else {
                                message.setType(0);
                            }
                            mData.add(message);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (connectType == 3) {
                        mFollowType = 1;
                        mFollowView.setText("已关注");
                        MessageUtil.showToast(mCurrentActivity, msg);
                    } else if (connectType == 2) {
                        // A successful send appears by appending a local Message built from the
                        // logged-in user, the text saved in leaveMessage and the current time. The
                        // thread is not reloaded.
                        Message message = new Message();
                        User user = ConstantValue.getUser();
                        message.setName(user.getUserName());
                        message.setId(user.getId());
                        message.setPhoto(user.getPhoto());
                        message.setContent(leaveMessage);
                        String currentTime = TimeUtil.getCurrentTime();
                        message.setTime(currentTime);
                        message.setType(1);
                        mData.add(message);
                        mAdapter.notifyDataSetChanged();
                        // The keyboard is hidden and the field emptied only after the server
                        // accepts the message, so a failed send keeps the text for another try.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mCommentView.getWindowToken(), 0);
                        mCommentView.setText("");
                        mCommentView.clearFocus();
                    } else if (connectType == 4) {
                        // After an unfollow the state returns to 0, so the next tap on the label
                        // follows again.
                        mFollowType = 0;
                        mFollowView.setText("+ 关注");
                        MessageUtil.showToast(mCurrentActivity, msg);
                    }
                } else {
                    // An unsuccessful reply shows msg for every request type and changes no state.
                    MessageUtil.showToast(mCurrentActivity, msg);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_more:
                // The branch depends on mFollowType as last set by a reply, so a tap before any
                // reply counts as not followed.
                if (mFollowType == 0) {//未关注
                    connectType = 3;
                    Map<String,String> params = new HashMap<>();
                    params.put("sessionId",ConstantValue.getUser().getSessionId());
                    params.put("to_id",mId);
                    // Follow sends the session id and target id in a parameter map, while unfollow
                    // passes them as separate arguments.
                    HttpUtil.getSimpleService().addFollower(params).enqueue(new MyCallBack());

                } else {
                    connectType = 4;
                    HttpUtil.getSimpleService().cancelFollow(ConstantValue.getUser().getSessionId(),mId).enqueue(new MyCallBack());
                }
                break;
            case R.id.message_head:
                Intent intent = new Intent(this, MyPartnerDetailActivity.class);
                intent.putExtra("id", mId);
                startActivity(intent);
                break;
            case R.id.recipe_send_comment:
                sendComment();
                break;
        }
    }

    /**
     * Text of the last message sent, kept so the send reply can display it. It is set only when a
     * request is actually made.
     */
    private String leaveMessage = "";
    private void sendComment() {
        String content = mCommentView.getText().toString();
        // The length must be 1 to 140: empty text, or for example a 141-character text, only shows
        // a toast and sends nothing.
        if (content.length() > 0) {
            if (content.length() <=140) {
                String sessionId = ConstantValue.getUser().getSessionId();
                connectType = 2;
                leaveMessage = content;
                HttpUtil.getSimpleService().addLeaveMessage(sessionId,content,mId).enqueue(new MyCallBack());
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
        // Warns once the text reaches 140 characters but does not cut it; sendComment enforces the
        // limit.
        if (s.length() >= 140) {
            MessageUtil.showToast(this, "留言内容最多140字！");
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pulling down restarts at page one. Pulling up requests the next page only while mPage <
        // totalPage: with totalPage 3, pages 2 and 3 load, and a further pull shows the
        // no-more-data toast.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            mPage = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            if (mPage < totalPage) {
                mPage++;
                connect();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(this, "没有更多数据了！");
            }
        }
    }
}
