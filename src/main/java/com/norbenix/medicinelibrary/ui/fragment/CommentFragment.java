/*
 * Lists the user's own comments when mType is 0, or error reports for any other value, page by
 * page, opening the related content on tap and deleting entries by button. onCreateView builds the
 * list, picks MyCommentAdapter or MyErrorAdapter by mType and starts getList. updateType switches
 * mode on an existing view with a new list and adapter. Each request creates a MyCallBack that
 * copies connectType when it is built, so every reply is handled as the list load (1) or delete
 * (2) it belongs to. Pull-down reloads page 1, pull-up loads the next page while pages remain, and
 * a failed later page steps page back.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MyCommentAdapter;
import com.norbenix.medicinelibrary.adapter.MyErrorAdapter;
import com.norbenix.medicinelibrary.entities.MyCommentBean;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.TopicDetailActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.widget.swipe.FrontLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class CommentFragment extends BaseFragment implements
        SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    public ProgressDialog dialog;
    private List<MyCommentBean.ListBean> mData;
    private SwipyRefreshLayout refresh;
    /**
     * One-based page number sent as pageNo; onRefresh advances it and onFail steps it back.
     */
    private int page = 1;
    private final int ROWS = 10;
    /**
     * Page count from the last list reply; it stays 0 until one arrives, and updateType resets it.
     */
    private int totalPage = 0;
    private ListView mListView;
    /**
     * Declared as BaseAdapter because it holds either adapter, depending on mType.
     */
    private BaseAdapter myCommentAdapter;
    private int connectType = 1; //1表示显示评论数据，即第一次加载数据或者上拉刷新. 2标识删除
    private int mType = 0; //0：评论， 1：错误
    private View mRootView;
    private ImageView mNoContentView;

    public CommentFragment() {

    }

    public static CommentFragment newInstance(int position){
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putInt("type", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mType stays 0 and comments are listed.
        if (getArguments() != null){
            mType = getArguments().getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_information_listview, container, false);

        mRootView = view.findViewById(R.id.root_layout);
        mNoContentView = (ImageView) view.findViewById(R.id.no_content_view);

        refresh = (SwipyRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mListView = (ListView) view.findViewById(R.id.list);

        // The list is created with the view, so each recreated view starts empty before getList
        // fills it.
        mData = new ArrayList<>();

        if (mType == 0) {
            myCommentAdapter = new MyCommentAdapter(mData, this);
        } else {
            myCommentAdapter = new MyErrorAdapter(mData, this);
        }
        mListView.setAdapter(myCommentAdapter);
        mListView.setOnItemClickListener(this);
        getList();

        return view;
    }

    /**
     * Uses mListView, so onCreateView must have run first. It builds a new list and adapter
     * instead of clearing the old ones, resets paging to page 1 with an unknown count, and
     * reloads.
     */
    public void updateType(int type){
        mType = type;
        totalPage = 0;
        page = 1;

        mData = new ArrayList<>();

        if (mType == 0) {
            myCommentAdapter = new MyCommentAdapter(mData, this);
        } else {
            myCommentAdapter = new MyErrorAdapter(mData, this);
        }
        mListView.setAdapter(myCommentAdapter);
        // Cleared before the load; the reply shows the empty state again if nothing comes back.
        hideBackground(mRootView, mNoContentView);
        getList();
    }

    private void getList() {
        // Set before MyCallBack is constructed, because the callback copies the value at
        // construction.
        connectType = 1;
        showProgress(true);
        if (mType == 0) {
            HttpUtil.getSimpleService().getMyComment(putParams())
                    .enqueue(new MyCallBack());
        } else {
            HttpUtil.getSimpleService().getMyError(putParams())
                    .enqueue(new MyCallBack());
        }
    }

    /**
     * For page 3 the map holds pageNo "3", pageSize "10" and the sessionId; unlike the collection
     * list, no title filter is sent.
     */
    private Map<String, String> putParams() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("pageNo", String.valueOf(page));
        mParams.put("pageSize", String.valueOf(ROWS));
        return mParams;
    }

    /**
     * Each true call replaces the field with a new dialog, so a false call dismisses only the
     * latest one.
     */
    public void showProgress(boolean show) {
        if (show) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The row's tag holds its bean. In comment mode the target comes from commentType and
     * originId, and in error mode from targetType and targetId. Type "1" or "5" opens
     * DetailMedicineActivity, "2" opens GeneralRecipeActivity, "4" opens TopicDetailActivity, and
     * anything else falls back to DetailMedicineActivity.
     */
    public void clickView(View view) {
        MyCommentBean.ListBean bean = (MyCommentBean.ListBean) view.getTag();
        if (view instanceof FrontLayout) {
            String type, contentId;
            if (mType == 0) {
                type = bean.getCommentType();
                contentId = bean.getOriginId();
            } else {
                type = String.valueOf(bean.getTargetType());
                contentId = bean.getTargetId();
            }
            String name = bean.getTargetName();
            Class c = DetailMedicineActivity.class;
            if ("1".equals(type) || "5".equals(type)) {
                c = DetailMedicineActivity.class;
            } else if ("2".equals(type)) {
                c = GeneralRecipeActivity.class;
            } else if ("4".equals(type)) {
                c = TopicDetailActivity.class;
            }
            Intent intent = new Intent(getContext(), c);
            intent.putExtra("id", contentId);
            intent.putExtra("name", name);
            intent.putExtra("state", 2);

            startActivity(intent);
        } else if (view instanceof Button) {
            String id = bean.getId();
            connectType = 2;
            if (mType == 0) {
                HttpUtil.getSimpleService().delete("delMyComment.action", ConstantValue.getUser().getSessionId(), id)
                        .enqueue(new MyCallBack());
            } else {
                HttpUtil.getSimpleService().delete("deleteMyErrorRecovery", ConstantValue.getUser().getSessionId(), id)
                        .enqueue(new MyCallBack());
            }
            if (mData.contains(bean)) {
                mData.remove(bean);
            }
            myCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The top pull resets to page 1; the reply clears mData because page is 1.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            getList();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // With totalPage 2, a pull at page 1 loads page 2, and a pull at page 2 shows the
            // no-more toast.
            if (page < totalPage) {
                page++;
                getList();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(getContext(), "没有更多数据了！");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps types to activities the same way as clickView, but takes the id from getTargetId in
        // both modes.
        MyCommentBean.ListBean bean = mData.get(position);
        String type;
        if (mType == 0) {
            type = bean.getCommentType();
        } else {
            type = String.valueOf(bean.getTargetType());
        }
        String contentId = bean.getTargetId();
        String name = bean.getTargetName();
        Class c = DetailMedicineActivity.class;
        if ("1".equals(type) || "5".equals(type)) {
            c = DetailMedicineActivity.class;
        } else if ("2".equals(type)) {
            c = GeneralRecipeActivity.class;
        } else if ("4".equals(type)) {
            c = TopicDetailActivity.class;
        }
        Intent intent = new Intent(getContext(), c);
        intent.putExtra("id", contentId);
        intent.putExtra("name", name);
        intent.putExtra("state", 2);
        startActivity(intent);
    }

    private void setBackground(View view, ImageView noContentView){
        view.setBackgroundResource(R.mipmap.zanwushujuback);
        noContentView.setVisibility(View.VISIBLE);
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        // 回调按发出请求时的类型处理，另一个请求不会改变它
        private final int connectType = CommentFragment.this.connectType;

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                // The body is read once and parsed twice: JSONObject for the flags, Gson for the
                // list.
                String temp = response.body().string();
                Gson gson = new Gson();
                JSONObject object = new JSONObject(temp);
                // Only list replies update the page count, so delete replies leave paging alone.
                if (connectType == 1) totalPage = object.optInt("totalPage");
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                if (success) {
                    MyCommentBean myCommentBean = gson.fromJson(temp, MyCommentBean.class);
                    if (connectType == 2) {
                        MessageUtil.showToast(getContext(), myCommentBean.msg);
                    } else {
                        // Page 1 replaces the rows and later pages append, so a full page 2 grows
                        // mData from 10 to 20 items.
                        if (page == 1) mData.clear();
                        if (myCommentBean.list != null && myCommentBean.list.size() > 0) {
                            mData.addAll(myCommentBean.list);
                        }
                        // The empty state is only shown here, never hidden; updateType hides it
                        // before a new load.
                        if (mData.size() == 0){
                            setBackground(mRootView, mNoContentView);
                        }
                        myCommentAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed page-1 load empties the list and shows the empty state, while a
                    // failed later page keeps the rows already loaded.
                    if (connectType == 1 && page == 1) {
                        mData.clear();
                        myCommentAdapter.notifyDataSetChanged();
                        setBackground(mRootView, mNoContentView);
                    }
                    MessageUtil.showToast(getContext(), msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            // A failed first-page load shows the empty state. A failed later page steps page back,
            // so if loading page 3 fails, page returns to 2 and the next pull-up asks for page 3
            // again.
            if (page == 1 && connectType == 1) {
                setBackground(mRootView, mNoContentView);
            }
            if (connectType == 1 && page > 1) {
                page--;
            }
        }
    }

}
