/*
 * Shows a paged list of notes loaded over HTTP, from getMyNote when the type is 0 and from
 * getOtherGoodNote for any other type, with a top pull to reload and a bottom pull to load more.
 * The fields page, totalPage and connectType are shared between the request methods and the
 * MyCallBack instances: connect() and delete() set connectType before enqueuing, and each callback
 * captures it when it is built. Row views reach clickView, which sends the row to edit, delete or
 * detail. A successful edit result, a top pull or a search message sent to the Handler resets page
 * to 1 and reloads.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.NoteAdapter;
import com.norbenix.medicinelibrary.entities.GoodNoteBean;
import com.norbenix.medicinelibrary.entities.MyNoteBean;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.activity.ExcellentNoteActivity;
import com.norbenix.medicinelibrary.ui.activity.NoteDetailActivity;
import com.norbenix.medicinelibrary.ui.activity.PublishActivityNative;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class NoteFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipyRefreshLayout.OnRefreshListener {
    /**
     * Current 1-based page sent as pageNo; a bottom pull raises it and a failed list load steps it
     * back.
     */
    private int page = 1;
    private final int ROWS = 10;
    /**
     * Page count from the last response; it is kept when a response has no totalPage, and bottom
     * loading stops once page reaches it.
     */
    private int totalPage = 1;
    private List<ListItemBeanInter> mData;
    private NoteAdapter mAdapter;
    private Context mContext;
    /**
     * Read from the "type" argument: 0 loads the user's notes, 2 makes a note tap hand the note
     * back to ExcellentNoteActivity, and any other value opens NoteDetailActivity.
     */
    private int mType;
    private String mSearchString = "";
    /**
     * 1 for a list load, 2 for a delete; each MyCallBack copies it when it is created.
     */
    private int connectType = 1;
    private ProgressDialog dialog;
    private Handler mHandler;
    private SwipyRefreshLayout refresh;
    private ImageView mNoContentView;
    private View mRootView;
    /**
     * Set only when the host activity implements CurrentInterface; isCurrent() uses it to decide
     * whether messages are toasted.
     */
    private CurrentInterface mCurrentInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof CurrentInterface) {
            mCurrentInterface = (CurrentInterface) getActivity();
        }
        mHandler = new MyHandler();
        mData = new ArrayList<>();
        Bundle bundle = getArguments();
        // Relies on the arguments set by newInstance; a missing "type" key reads as 0.
        this.mType = bundle.getInt("type");
        // mData is handed to the adapter and later changed in place, followed by
        // notifyDataSetChanged.
        mAdapter = new NoteAdapter(mContext, mData, this, mType);
        // The first page is requested once, when the fragment is created, not on every resume.
        connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect, container, false);
        mRootView = view.findViewById(R.id.root_layout);
        mNoContentView = (ImageView) view.findViewById(R.id.no_content_view);
        ListView listView = (ListView) view.findViewById(R.id.collect_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        refresh = (SwipyRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        return view;
    }

    /**
     * Expects the clicked view's tag to hold the bean of its row; ids other than the three handled
     * here are ignored.
     */
    public void clickView(View view) {
        int id = view.getId();
        ListItemBeanInter bean = (ListItemBeanInter) view.getTag();
        switch (id) {
            case R.id.edit_button:
                edit(bean);
                break;
            case R.id.delete_button:
                delete(bean);
                break;
            case R.id.note_layout:
                detail(bean);
                break;
        }
    }

    /**
     * Opens the editor with type 13 for this note; the result returns under NOTE_CODE, and
     * onActivityResult reloads page 1 on RESULT_OK.
     */
    private void edit(ListItemBeanInter bean) {
        Intent intent = new Intent(mContext, PublishActivityNative.class);
        intent.putExtra("id", bean.getId());
        intent.putExtra("type", 13);
        startActivityForResult(intent, ConstantValue.NOTE_CODE);
    }

    private void detail(ListItemBeanInter bean) {
        // Type 2 passes the chosen note's id and title to the host through back() instead of
        // opening details; nothing happens if the host is not ExcellentNoteActivity.
        if (mType == 2) {
            if (mContext instanceof ExcellentNoteActivity) {
                ExcellentNoteActivity activity = (ExcellentNoteActivity) mContext;
                activity.back(bean.getId(), bean.getTitle());
            }
        } else {
            Intent intent = new Intent(mContext, NoteDetailActivity.class);
            intent.putExtra("id", bean.getId());
            intent.putExtra("name", bean.getTitle());
            startActivity(intent);
        }
    }

    private void delete(ListItemBeanInter bean) {
        String noteId = bean.getId();
        // Marks the next MyCallBack as a delete, so its reply is only toasted and does not replace
        // the list.
        connectType = 2;
        HttpUtil.getSimpleService().delete("deleteMyNote",
                ConstantValue.getUser().getSessionId(), noteId).enqueue(new MyCallBack());
        // The row is removed locally at once, without waiting for the server; a failed delete only
        // shows its message.
        if (mData.contains(bean)) {
            mData.remove(bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    public static NoteFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        NoteFragment fragment = new NoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new map on each call; for example page 2 gives pageNo "2", pageSize "10" and the
     * current search text as title, empty by default.
     */
    private Map<String, String> getParams() {
        Map<String, String> mParams;
        mParams = new HashMap<>();
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("pageNo", String.valueOf(page));
        mParams.put("pageSize", String.valueOf(ROWS));
        mParams.put("title", mSearchString);
        return mParams;
    }

    /**
     * The dialog is shown before enqueuing, and both MyCallBack paths dismiss it first thing.
     */
    private void connect() {
        connectType = 1;
        showProgress(true);
        if (mType == 0) {
            HttpUtil.getSimpleService().getMyNote(getParams()).enqueue(new MyCallBack());
        } else {
            HttpUtil.getSimpleService().getOtherGoodNote(getParams()).enqueue(new MyCallBack());
        }
    }

    /**
     * Handles both list and delete replies; connectType is copied from the outer field when the
     * callback is constructed, right before enqueue.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        // 回调按发出请求时的类型处理，另一个请求不会改变它
        private final int connectType = NoteFragment.this.connectType;

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                String text = response.body().string();
                JSONObject object = new JSONObject(text);
                // Falls back to the previous value when the key is absent, so a reply without
                // totalPage leaves paging unchanged.
                totalPage = object.optInt("totalPage", totalPage);
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                // a delete response must not wipe the list that is still shown
                if (page == 1 && connectType != 2) {
                    // This runs before success is checked, so a failed first-page load leaves the
                    // list empty.
                    mData.clear();
                }
                if (success) {
                    if (connectType == 2) {
                        MessageUtil.showToast(mContext, msg);
                    } else {
                        Gson gson = new Gson();
                        // The parsed list is appended, so after page 1 each further page adds its
                        // rows below the earlier ones.
                        if (mType == 0) {
                            MyNoteBean myNoteBean = gson.fromJson(text, MyNoteBean.class);
                            mData.addAll(myNoteBean.getList());
                        } else {
                            GoodNoteBean goodNoteBean = gson.fromJson(text, GoodNoteBean.class);
                            mData.addAll(goodNoteBean.getList());
                        }
                    }
                } else {
                    // Errors are toasted only when this fragment is the host's current one.
                    if (isCurrent()) {
                        MessageUtil.showToast(mContext, msg);
                    }
                }
                // 空数据
                if (mData.size() <= 0) {
                    setBackground(mRootView, mNoContentView);
                } else {
                    hideBackground(mRootView, mNoContentView);
                }
                mAdapter.notifyDataSetChanged();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            // Only a failed list load undoes the page++ of a bottom pull: a failure on page 3
            // returns to 2, so the next pull asks for 3 again. A failed delete leaves page alone.
            if (connectType == 1 && page > 1) {
                page--;
            }
            if (isCurrent()) {
                MessageUtil.showLongToast(mContext, message);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValue.NOTE_CODE && resultCode == Activity.RESULT_OK) {
            page = 1;
            connect();
        }
    }

    private void setBackground(View rootView, ImageView nodataImg) {
        rootView.setBackgroundResource(R.mipmap.zanwushujuback);
        nodataImg.setVisibility(View.VISIBLE);
    }

    //显示进度框
    public void showProgress(boolean isShow) {
        // Each show builds a new dialog and replaces the reference, so showProgress(false)
        // dismisses only the latest one.
        if (isShow) {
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
     * Does nothing; detail() is reached only through clickView with the note_layout id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {//从上往下
            page = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // With totalPage 3 and page 1, two pulls request pages 2 and 3; a third only stops the
            // indicator and shows the no-more-data toast.
            if (page < totalPage) {
                page++;
                connect();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(mContext, "没有更多数据了！");
            }
        }
    }

    /**
     * Compares against the host's current fragment through the interface set in onCreate.
     */
    private boolean isCurrent() {
        return mCurrentInterface.getCurrentFragment().equals(this);
    }

    /**
     * A message whose data has a non-null "name" becomes the new title filter and reloads from
     * page 1; messages without it are ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String title = msg.getData().getString("name");
            if (title != null) {
                mSearchString = title;
                page = 1;
                connect();
            }
        }
    }

    /**
     * Exposed for posting search messages to MyHandler.
     */
    public Handler getHandler() {
        return mHandler;
    }
}
