/*
 * Lists either left messages (type 0) or notices (type 1) for the current user's session, loads
 * them ten per page, and can delete one item or all of them. onCreate reads the type from the
 * arguments and sends the first page request; onCreateView builds the adapter over the shared
 * mData list. Each request is tagged through netType (1 page load, 2 single delete, 3 delete all).
 * MyCallBack copies that tag when it is created and uses it to decide how to apply the JSON reply
 * to mData. A pull at the top reloads page 1; a pull at the bottom asks for the next page while
 * page is below totalPage. Delete-all runs when the handler returned by getHandler receives a
 * message whose data has type "all".
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MessageAdapter;
import com.norbenix.medicinelibrary.entities.Message;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;
import com.norbenix.medicinelibrary.ui.activity.LeaveMessageDetailActivity;
import com.norbenix.medicinelibrary.ui.activity.NoticeActivity;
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

/**
 * 消息列表的通用页面
 */

public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Built over mData, so edits to that list appear once notifyDataSetChanged is called.
     */
    private MessageAdapter mAdapter;
    /**
     * Created only when arguments exist; clicks, the adapter and every callback read this same
     * list.
     */
    private List<Message> mData;
    //0表示留言信息 1 表示 消息
    private int mType = 0;
    private Context mContext;

    private SwipyRefreshLayout refresh;
    /**
     * Page number of the last load request, starting at 1; a failed load past page 1 steps it
     * back.
     */
    private int page = 1;
    /**
     * Page size sent with every load request.
     */
    private final int ROWS = 10;
    /**
     * Page count taken from each load reply. It stays 0 until the first reply, so a bottom pull
     * before then only stops the spinner and shows a toast.
     */
    private int totalPage = 0;
    private Handler mHandler;
    /**
     * Replaced on each showProgress(true); hiding acts only on the most recent dialog.
     */
    private ProgressDialog dialog;
    private View mRootView;
    private ImageView mNoContentView;

    public MessageFragment() {
    }

    /**
     * The type goes into the arguments so a recreated fragment gets it back; onCreate reads it,
     * defaulting to 0.
     */
    public static MessageFragment newInstance(int type) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MyHandler();
        // Without arguments, no list is created and no request is sent.
        if (getArguments() != null) {
            mType = getArguments().getInt("type", 0);
            mData = new ArrayList<>();
            connect();
        }
    }

    /**
     * Kind of the last request sent: 1 load, 2 single delete, 3 delete all. Set before each
     * MyCallBack is built, because the callback copies it at construction.
     */
    private int netType = 1;

    /**
     * Requests the page held in page for the current type, so callers set page first. It opens a
     * progress dialog that the callback closes on success or failure.
     */
    private void connect() {
        showProgress(true);
        netType = 1;
        if (mType == 0) {
            HttpUtil.getSimpleService().leaveMessage(ConstantValue.getUser().getSessionId(), page, ROWS)
                    .enqueue(new MyCallBack());
        } else {
            HttpUtil.getSimpleService().getMessage(ConstantValue.getUser().getSessionId(), page, ROWS)
                    .enqueue(new MyCallBack());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_collect, container, false);
        mRootView = inflate.findViewById(R.id.root_layout);
        mNoContentView = (ImageView) inflate.findViewById(R.id.no_content_view);
        ListView listView = (ListView) inflate.findViewById(R.id.collect_list);
        listView.setOnItemClickListener(this);
        mAdapter = new MessageAdapter(mData, mType, this);
        listView.setAdapter(mAdapter);
        refresh = (SwipyRefreshLayout) inflate.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        return inflate;
    }

    /**
     * 没有数据时的背景图
     */
    private void setBackground(View mRootView, ImageView mNoContentView) {
        mRootView.setBackgroundResource(R.mipmap.zanwushujuback);
        mNoContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Each show makes a new dialog on mContext, which onAttach stores; hide dismisses only the
     * last dialog, and only if it is still showing.
     */
    public void showProgress(boolean show) {
        if (show) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 直接在list中被点击的
     */
    public void clickView(View view) {
        // The tag holds the row position as an Integer and is used directly as an index into
        // mData.
        int tag = (int) view.getTag();
        Message message = mData.get(tag);
        switch (view.getId()) {
            case R.id.delete_button:
                // Set before the callback is constructed, so the callback treats the reply as a
                // single delete and removes that row only after the server reports success.
                netType = 2;
                if (mType == 0) {
                    HttpUtil.getSimpleService().deleteLeaveMessage("deleteLeaveMsg", ConstantValue.getUser().getSessionId(), message.getId())
                            .enqueue(new MyCallBack(message));
                } else {
                    HttpUtil.getSimpleService().deleteMessage(message.getId()).enqueue(new MyCallBack(message));
                }
                break;
            default:
                //查看详情
                toDetail(tag);
                break;
        }
    }

    /**
     * 跳转到详情
     */
    private void toDetail(int position) {
        Message message = mData.get(position);
        if (mType == 0) {
            // Left messages pass the sender's id and name, which a page load takes from the fromId
            // object.
            Intent intent = new Intent(mContext, LeaveMessageDetailActivity.class);
            intent.putExtra("id", message.getId());
            intent.putExtra("name", message.getName());
            startActivity(intent);
        } else if (mType == 1) {
            // Notices open a screen only for item types 1 and 4; any other type does nothing on
            // tap.
            if (message.getType() == 1) {
                Intent intent = new Intent(mContext, NoticeActivity.class);
                intent.putExtra("id", message.getTargetId());
                startActivity(intent);
            }else if(message.getType() == 4){
                Intent intent = new Intent(mContext, DetailNewMedicneActivity.class);
                intent.putExtra("name", message.getName());
                intent.putExtra("id", message.getTargetId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toDetail(position);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull restarts at page 1; the reply then clears mData before adding rows.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // Example: with totalPage 3 after the first load, two bottom pulls load pages 2 and 3,
            // and a third only shows the no-more-data toast.
            if (page < totalPage) {
                page++;
                connect();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(getContext(), "没有更多数据了！");
            }
        }
    }

    /**
     * Handles the reply to one request; onSuccess and onFail both first close the progress dialog
     * and stop the refresh spinner.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        // 回调按发出请求时的类型处理，另一个请求不会改变它
        private final int netType = MessageFragment.this.netType;
        // 要删除的消息：服务器删除成功后才从列表中移除
        private Message mDeleted;

        MyCallBack() {
        }

        MyCallBack(Message deleted) {
            mDeleted = deleted;
        }

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                // The body is read once as a string. A read error or malformed JSON is only
                // printed, leaving the list and the empty-state view unchanged.
                JSONObject object = new JSONObject(response.body().string());
                boolean status = object.optBoolean("success");
                String msg = object.optString("msg");
                if (netType == 1) {
                    // Only load replies update totalPage; it becomes 0 if the key is absent.
                    totalPage = object.optInt("totalPage");
                }
                if (status) {
                    if (netType == 1) {
                        JSONArray jsonArray = object.optJSONArray("list");
                        if (jsonArray != null) {
                            // Page 1 replaces the list; later pages append to it.
                            if (page == 1) {
                                mData.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                Message message = new Message();
                                // Left messages keep the sender in a nested fromId object, while
                                // notices are flat records that carry itype, targetId and read
                                // state.
                                if (mType == 0) {
                                    message.setContent(itemObject.optString("message"));
                                    JSONObject jsonObject = itemObject.optJSONObject("fromId");
                                    message.setPhoto(jsonObject.optString("photo"));
                                    message.setId(jsonObject.optString("id"));
                                    message.setName(jsonObject.optString("userName"));
                                } else {
                                    message.setId(itemObject.optString("id"));
                                    message.setTime(itemObject.optString("createDate"));
                                    message.setType(itemObject.optInt("itype"));
                                    message.setName(itemObject.optString("title"));
                                    message.setContent(itemObject.optString("content"));
                                    message.setTargetId(itemObject.optString("targetId"));
                                    message.setReadState(itemObject.optInt("readIstatus"));
                                }
                                mData.add(message);
                            }
                            // The empty-state background is shown only when a successful load
                            // leaves the list with no rows.
                            if (mData.size() == 0) {
                                setBackground(mRootView, mNoContentView);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (netType == 2) {
                        mData.remove(mDeleted);
                        mAdapter.notifyDataSetChanged();
                        MessageUtil.showToast(getContext(), msg);
                    } else if (netType == 3) {
                        // Delete-all clears the local list only after the server reports success.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        MessageUtil.showToast(getContext(), msg);
                    }
                } else {
                    // A rejected load shows the empty-state background even if earlier pages are
                    // listed; every rejection shows the server's msg.
                    if (netType == 1) {
                        setBackground(mRootView, mNoContentView);
                    }
                    MessageUtil.showToast(mContext, msg);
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
            // A failed next-page load steps page back so the next bottom pull asks for the same
            // page again; for example, if page 3 fails, page returns to 2.
            if (netType == 1 && page > 1) {
                page--;
            }
            MessageUtil.showLongToast(mContext, message);
        }
    }

    /**
     * 点击全部删除
     */
    private void deleteAll() {
        // Nothing is sent when the list is empty. For type 0, the single-delete call is reused
        // with a different action string and an empty id.
        if (mData.size() > 0) {
            netType = 3;
            showProgress(true);
            if (mType == 0) {
                HttpUtil.getSimpleService().deleteLeaveMessage("deleteAllLeaveMsg", ConstantValue.getUser().getSessionId(), "")
                        .enqueue(new MyCallBack());
            } else {
                HttpUtil.getSimpleService().deleteAllMessage(ConstantValue.getUser().getSessionId()).enqueue(new MyCallBack());
            }
        } else {
            MessageUtil.showToast(getContext(), "没有要删除的信息！");
        }
    }

    /**
     * Other code asks for delete-all by sending a Message whose data bundle has type "all"; any
     * other message is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String tag = msg.getData().getString("type");
            if ("all".equals(tag)) {
                deleteAll();
            }
        }
    }

    /**
     * Lets a host post the delete-all request; the handler is null until onCreate has run.
     */
    public android.os.Handler getHandler() {
        return mHandler;
    }
}
