/*
 * Shows one of two server-backed lists, chosen by the type argument: with type 0, topics that can
 * be sorted with a radio group; with any other type, comment entries requested with the user's
 * session id. onCreate builds the adapter around the shared mData list and sends the first
 * request. After that, a pull from the top, a pull from the bottom, a sort change or a search
 * message from the handler each adjusts page, order or mSearchString and calls connect again.
 * MyCallBack parses the JSON reply into Topic items, clears mData when page is 1 and appends to it
 * otherwise, then switches between the list and the empty-data background. The host activity must
 * implement TopicItemListener, or onAttach throws.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.TopicAdapter;
import com.norbenix.medicinelibrary.decoration.DividerItemDecoration;
import com.norbenix.medicinelibrary.entities.Topic;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 * <p/>
 * 话题Fragment
 */
public class TopicFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Log tag, used only for the sort-change debug line.
     */
    private final String TAG = "TopicFragment";
    /**
     * Argument key that newInstance writes the list type under and onCreate reads it back from.
     */
    private static final String TYPE = "type";
    // 列表类型：0：最新话题，1：最新回复
    private int type = 0;
    // 回调接口，当点击列表时使用
    private TopicItemListener mListener;
    // 当前状态的接口
    private CurrentInterface mCurrentInterface;
    // 内部处理
    private Handler mHandler;
    /**
     * Built in onCreate over mData, so adding items to mData and calling notifyDataSetChanged is
     * enough to update the list.
     */
    private TopicAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it must stay the same list object; it is cleared
     * and refilled in place, never replaced.
     */
    private List<Topic> mData;
    /**
     * Kept as a field because the response callbacks stop its spinner and hide it when there is no
     * data.
     */
    private SwipyRefreshLayout refresh;

    public TopicFragment() {
    }

    // 空数据背景
    private View mRootView;
    private ImageView mNoContentView;

    /**
     * Empty state: shows the no-data picture as the root background and shows the placeholder
     * image view.
     */
    private void setBackground(View rootView, ImageView noContentView) {
        rootView.setBackgroundResource(R.mipmap.zanwushujuback);
        noContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes setBackground with a plain white background and removes the placeholder from layout.
     */
    private void hideBackground(View rootView, ImageView noContentView) {
        rootView.setBackgroundResource(R.color.color_white);
        noContentView.setVisibility(View.GONE);
    }

    /**
     * Returns a new instance of this fragment for the given type.
     *
     * @return A new instance of fragment TopicFragment.
     */
    public static TopicFragment newInstance(int type) {
        // The type goes into the arguments Bundle, so the fragment can be recreated from them;
        // onCreate only starts loading when arguments exist.
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Left null when the host does not implement CurrentInterface; isCurrent depends on it to
        // decide whether to show toasts.
        if (getActivity() instanceof CurrentInterface) {
            mCurrentInterface = (CurrentInterface) getActivity();
        }
        if (getArguments() != null) {
            // The handler, adapter and first request are only set up on this path, so a fragment
            // created without arguments keeps mHandler, mData and mAdapter null.
            mHandler = new MyHandler();
            type = getArguments().getInt(TYPE);
            mData = new ArrayList<>();
            // onAttach runs before onCreate in the fragment lifecycle, so mListener already holds
            // the host listener when it is passed to the adapter here.
            mAdapter = new TopicAdapter(mData, mListener, type);
            // The first request starts before any view exists; the response later updates views
            // that onCreateView creates.
            connect();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_list_layout, container, false);
        // 根布局
        mRootView = view.findViewById(R.id.root_layout);
        // 没有数据视图
        mNoContentView = (ImageView) view.findViewById(R.id.no_content_view);
        // 刷新控件
        refresh = (SwipyRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The spinner is shown at once because the request from onCreate is already in flight;
        // onSuccess or onFail turns it off.
        refresh.setRefreshing(true);
        // 列表控件
        RecyclerView list = (RecyclerView) view.findViewById(R.id.topic_list);
        // 排序控件
        orderLayout = (RadioGroup) view.findViewById(R.id.topic_order_group);
        // Only the topic list (type 0) can be sorted, so the radio group is hidden for the other
        // type.
        if (type == 0) {
            orderLayout.setVisibility(View.VISIBLE);
        } else {
            orderLayout.setVisibility(View.GONE);
        }
        orderLayout.setOnCheckedChangeListener(this);
        Context context = view.getContext();
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach: the adapter needs a TopicItemListener to report item clicks to the
        // host.
        if (context instanceof TopicItemListener) {
            mListener = (TopicItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to a destroyed activity; the
        // adapter still holds the value it was built with.
        mListener = null;
    }

    /**
     * Lets code outside the fragment send search messages to MyHandler; it is null when the
     * fragment was created without arguments.
     */
    public Handler getHandler() {
        return mHandler;
    }

    // 排序方式
    private String order = "1";
    // 页码
    private int page = 1;
    // 每页大小
    private final int ROWS = 10;
    /**
     * Sent unchanged with every request; only a handler message with a "name" string replaces it.
     */
    private String mSearchString = "";
    // 总页数
    private int totalPage = 0;
    // 排序控件
    private RadioGroup orderLayout;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the checked button into the order code sent to the server: read is "1", time is
        // "2" and discuss is "3". Any other id keeps the previous code but still reloads page 1.
        switch (checkedId) {
            case R.id.topic_order_read:
                order = "1";
                break;
            case R.id.topic_order_discuss:
                order = "3";
                break;
            case R.id.topic_order_time:
                order = "2";
                break;
        }
        Log.d(TAG, "onCheckedChanged: " + order);
        // 点击条件，从首页进行查询
        page = 1;
        connect();
    }

    /**
     * Receives search requests. A message whose data carries a "name" string becomes the new
     * search text and reloads from page 1; a message without it is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String searchContent = msg.getData().getString("name");
            if (searchContent != null) {
                mSearchString = searchContent;
                page = 1;
                connect();
            }
        }
    }

    // 请求列表数据
    private void connect() {
        // Type 0 requests topics using the search text and sort order; other types request the
        // comment list with the logged-in user's session id instead of a sort order. Both use the
        // same page and ROWS and are handled by MyCallBack.
        if (type == 0) {
            HttpUtil.getSimpleService().topicList(mSearchString, order, page, ROWS).enqueue(new MyCallBack());
        } else {
            HttpUtil.getSimpleService().hotCommentsList(mSearchString, ConstantValue.getUser().getSessionId(), page, ROWS).enqueue(new MyCallBack());
        }
    }

    /**
     * Compares with the host's current fragment, so only the visible fragment shows toasts while
     * several instances load in the background.
     */
    private boolean isCurrent() {
        return mCurrentInterface.getCurrentFragment().equals(this);
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // Stops the spinner on every successful response, before any parsing, so a parse error
            // cannot leave it spinning.
            refresh.setRefreshing(false);
            // 以下进行业务处理
            if (response.body() != null) {
                try {
                    // 解析body，转为字符串类型
                    String json = response.body().string();
                    // 获取JSONObject对象
                    JSONObject jsonObject = new JSONObject(json);
                    // 解析出请求是否成功
                    boolean success = jsonObject.optBoolean("success");
                    // 记录总页数
                    if (page == 1) {
                        // totalPage is read only from the first page, defaulting to 1 when
                        // missing; with totalPage 3, pulls from the bottom load pages 2 and 3 and
                        // then report that there is no more data.
                        totalPage = jsonObject.optInt("totalPage", 1);
                    }
                    // 解析提示
                    String msg = jsonObject.optString("msg");
                    // 刷新初始化数据
                    if (page == 1) {
                        // mData is cleared before success is checked, so a failed first-page reply
                        // empties the list and leads to the empty-data background below.
                        mData.clear();
                    }
                    // 成功
                    if (success) {
                        // Each element becomes one Topic. Later pages are appended after the items
                        // already loaded.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Topic item = new Topic();
                            JSONObject topicObject = jsonArray.getJSONObject(i);
                            // 解析id
                            item.setId(topicObject.optString("id"));
                            // 解析内容
                            item.setContent(topicObject.optString("content"));
                            if (type == 0) {
                                // 解析标题
                                item.setTitle(topicObject.optString("title"));
                                // 解析发表人头像
                                item.setPhoto(topicObject.optString("photo"));
                                // 解析阅读数
                                item.setReadNum(topicObject.optString("scanCountStr"));
                                // 解析评论数
                                item.setDiscussNum(topicObject.optString("count"));
                            } else {
                                // In the comment list, the author's photo, name, id and nickname
                                // come from a nested "user" object; reply-target fields come from
                                // the entry itself.
                                JSONObject userObject = topicObject.optJSONObject("user");
                                // 解析评论人头像
                                item.setPhoto(userObject.optString("photo"));
                                // 解析评论人姓名
                                item.setName(userObject.optString("userName"));
                                // 解析评论人id
                                item.setUserId(userObject.optString("id"));
                                // 解析被评论人id
                                item.setOtherId(topicObject.optString("toId"));
                                // 解析被评论人名字
                                item.setOtherName(topicObject.optString("toName"));
                                // 解析评论目标id
                                item.setTargetId(topicObject.optString("originId"));
                                // 回复内容
                                item.setOtherContent(topicObject.optString("toContent"));
                                // 解析评论类型
                                item.setType(topicObject.optInt("commentType", 2));
                                // 解析评论时间
                                item.setTime(topicObject.optString("createTime"));
                                // 被回复人昵称
                                item.setToNickname(topicObject.optString("toNickname"));
                                // 回复人昵称
                                item.setNickname(userObject.optString("nickname"));
                            }
                            // Items are added in server order, so adapter positions follow the
                            // reply array.
                            mData.add(item);
                        }
                    } else {
                        // A failure reply keeps the existing items, unless this was page 1, and
                        // shows the server's msg text only in the current fragment.
                        if (isCurrent()) {
                            MessageUtil.showToast(getContext(), msg);
                        }
                    }
                    // Runs for both success and failure replies, because mData may have been
                    // cleared.
                    mAdapter.notifyDataSetChanged();
                    // 判断空界面显示
                    if (mData.size() > 0) {
                        // With data, the list and the sort bar (type 0 only) come back and the
                        // no-data background is removed.
                        refresh.setVisibility(View.VISIBLE);
                        hideBackground(mRootView, mNoContentView);
                        if (type == 0) {
                            orderLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no data, the sort bar and the refresh layout are hidden and the
                        // no-data picture is shown.
                        if (type == 0) {
                            orderLayout.setVisibility(View.GONE);
                        }
                        // 刷新控件隐藏
                        refresh.setVisibility(View.INVISIBLE);
                        setBackground(mRootView, mNoContentView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(String errorMessage) {
            refresh.setRefreshing(false);
            // Undoes the page increment of a bottom pull, so the same page is requested again next
            // time; for example, a failed request for page 3 sets page back to 2.
            if (page > 1) {
                page--;
            }
            // The error is shown as a long toast, and only by the visible fragment.
            if (isCurrent()) {
                MessageUtil.showLongToast(getContext(), errorMessage);
            }
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pulling down from the top reloads page 1; the callback then clears mData before adding
        // the fresh items.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // 刷新时重置为第一页
            page = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // Loads the next page only while page is below totalPage; otherwise it stops the
            // spinner and shows the no-more-data toast.
            if (page < totalPage) {
                // 加载下一页
                ++page;
                connect();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(getContext(), "没有更多数据了！");
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface TopicItemListener {
        /**
         * Called through TopicAdapter with the tapped Topic; the host activity must implement it.
         */
        void itemClick(Topic item);
    }
}
