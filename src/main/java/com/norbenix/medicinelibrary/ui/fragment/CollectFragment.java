/*
 * Shows one category of the user's saved items as a paged list, loading pages from the server and
 * deleting single entries. The category index passed through newInstance decides three things: the
 * request's targetType, the Gson bean used to parse the reply, and the detail activity an item
 * opens. connect builds the query from the shared page and mSearchString fields. MyCallBack then
 * parses the reply, appends it to mData and redraws the adapter, using connectType to tell a list
 * reply from a delete reply. Pull-down restarts at page 1, pull-up advances while pages remain,
 * and a message carrying a "name" string sent to getHandler restarts the search at page 1.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CollectHistoryAdapter;
import com.norbenix.medicinelibrary.entities.MyCollectionDrugBean;
import com.norbenix.medicinelibrary.entities.MyCollectionDrugDirectionBean;
import com.norbenix.medicinelibrary.entities.MyCollectionDrugProcessBean;
import com.norbenix.medicinelibrary.entities.MyCollectionNoteBean;
import com.norbenix.medicinelibrary.entities.MyCollectionSicknessBean;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.activity.DetailGuideActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.NoteDetailActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.widget.swipe.FrontLayout;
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

/**
 * CollectFragment.java
 * 我的收藏里面的Fragment，按类型分页显示收藏列表
 * */
public class CollectFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    public static final String TAG = "CollectFragment";
    /**
     * Holds the same mData list object, so changing mData and then calling notifyDataSetChanged is
     * what updates the ListView.
     */
    private CollectHistoryAdapter mAdapter;
    private List<ListItemBeanInter> mData;
    /**
     * Category index from the "type" argument; the switches in connect, updateData and toDetail
     * all branch on it for values 0 to 4.
     */
    private int mType;
    private ProgressDialog dialog;
    /**
     * One-based page number sent as pageNo; onRefresh and the handler reset or advance it.
     */
    private int page = 1;
    private final int ROWS = 10;
    /**
     * Page count reported by the server; it stays 0 until a reply sets it, and bottom refresh
     * stops once page reaches it.
     */
    private int totalPage = 0;
    /**
     * Sent as the "title" filter; it stays empty until a handler message supplies a search term.
     */
    private String mSearchString = "";
    private View mRootView;
    private ImageView mNoContentView;
    private SwipyRefreshLayout refresh;
    /**
     * MyCallBack reads this field when a reply arrives, so it holds the type of the request
     * started most recently.
     */
    private int connectType = 1;//1-请求数据，2-删除
    private Context mContext;
    private Handler mHandler;
    private CurrentInterface mCurrentInterface; // 判断是否是当前Fragment

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, dialogs, toasts and intents; onAttach runs before onCreate, so it
        // is set when onCreate builds the adapter.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set only when the host activity implements CurrentInterface; isCurrent reads it.
        if (getActivity() instanceof CurrentInterface){
            mCurrentInterface = (CurrentInterface)getActivity();
        }

        mHandler = new MyHandler();

        mData = new ArrayList<>();
        // Read before the adapter is built, because the adapter receives the category too; this
        // assumes newInstance supplied the arguments.
        mType = getArguments().getInt("type");
        mAdapter = new CollectHistoryAdapter(mContext, mData, this, mType);
        // The first page request is sent during onCreate, before onCreateView has built the views.
        connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_collect, container, false);
        mRootView = inflate.findViewById(R.id.root_layout);
        mNoContentView = (ImageView)inflate.findViewById(R.id.no_content_view);

        refresh = (SwipyRefreshLayout) inflate.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);

        ListView listView = (ListView) inflate.findViewById(R.id.collect_list);
        listView.setOnItemClickListener(this);
        // The adapter comes from onCreate, so rows from the first request land in it whichever
        // finishes first.
        listView.setAdapter(mAdapter);

        return inflate;
    }

    /**
     * Called by the adapter with a row view whose tag holds that row's bean. A FrontLayout opens
     * the detail screen. A Button sends the delete request, then removes the bean from mData and
     * redraws without waiting for the reply; MyCallBack only shows the server message for that
     * delete.
     */
    public void clickView(View view) {

        ListItemBeanInter bean = (ListItemBeanInter) view.getTag();

        if (view instanceof FrontLayout) {
            toDetail(bean);
        } else {
            if (view instanceof Button) {
                String id = bean.getId();
                connectType = 2;
                HttpUtil.getSimpleService().delete("deleteMyCollection", ConstantValue.getUser().getSessionId(), id)
                        .enqueue(new MyCallBack());
                if (mData.contains(bean)) {
                    mData.remove(bean);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks the activity by mType and falls back to DetailMedicineActivity for any other value. It
     * passes the bean's target id rather than its own id, the title, the bean's status under
     * "type", and a fixed "state" of 2.
     */
    private void toDetail(ListItemBeanInter bean) {
        String collectId = bean.getTargetId();
        String name = bean.getTitle();
        int status = bean.getStatus();
        Class c = DetailMedicineActivity.class;
        switch (mType) {
            case 0:
                c = DetailMedicineActivity.class;
                break;
            case 1:
                c = GeneralRecipeActivity.class;
                break;
            case 2:
                c = DetailGuideActivity.class;
                break;
            case 3:
                c = DetailNewMedicneActivity.class;
                break;
            case 4:
                c = NoteDetailActivity.class;
                break;
        }
        Intent intent = new Intent(mContext, c);
        intent.putExtra("id", collectId);
        intent.putExtra("name", name);
        intent.putExtra("state", 2);
        intent.putExtra("type", status);
        startActivity(intent);
    }

    /**
     * onCreate reads the "type" argument without a null check, so instances should be created
     * here.
     */
    public static CollectFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        CollectFragment fragment = new CollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With page 2, the map holds pageNo "2", pageSize "10", the sessionId and title set to
     * mSearchString.
     */
    private Map<String, String> getParams() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("pageNo", String.valueOf(page));
        mParams.put("pageSize", String.valueOf(ROWS));
        mParams.put("title", mSearchString);
        return mParams;
    }

    private void connect() {
        // Marks the request as a list load, so the reply replaces or extends mData instead of
        // being treated as a delete.
        connectType = 1;
        showProgress(true);
        // 将当前类型映射为服务端的targetType
        int targetType = 2;
        // For example, mType 2 sends targetType "4" and mType 4 sends "3"; any other mType keeps
        // 2, the same as mType 0.
        switch (mType) {
            case 0:
                targetType = 2;
                break;
            case 1:
                targetType = 1;
                break;
            case 2:
                targetType = 4;
                break;
            case 3:
                targetType = 5;
                break;
            case 4:
                targetType = 3;
                break;
        }
        Map<String, String> params = getParams();
        params.put("targetType", String.valueOf(targetType));
        HttpUtil.getSimpleService().getMyCollections(params).enqueue(new MyCallBack());
    }

    /**
     * Each true call creates a new dialog and overwrites the field, so a false call dismisses only
     * the latest one.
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
     * Shows the empty-state background and image on the given views.
     */
    private void setBackground(View view, ImageView noContentView){

        view.setBackgroundResource(R.mipmap.zanwushujuback);
        noContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the whole reply into the bean for this category and appends its list to mData. The
     * caller decides beforehand whether mData was cleared, which happens for a page-1 list reply.
     * The empty-state view is then shown or hidden from the resulting size.
     */
    private void updateData(String json) {
        Gson gson = new Gson();
        switch (mType) {
            case 0:
                MyCollectionDrugBean myCollectionDrugBean = gson.fromJson(json, MyCollectionDrugBean.class);
                mData.addAll(myCollectionDrugBean.getList());
                break;
            case 1:
                MyCollectionSicknessBean sicknessBean = gson.fromJson(json, MyCollectionSicknessBean.class);
                mData.addAll(sicknessBean.getList());
                break;
            case 2:
                MyCollectionDrugDirectionBean drugDirectionBean = gson.fromJson(json, MyCollectionDrugDirectionBean.class);
                mData.addAll(drugDirectionBean.getList());
                break;
            case 3:
                MyCollectionDrugProcessBean drugProcessBean = gson.fromJson(json, MyCollectionDrugProcessBean.class);
                mData.addAll(drugProcessBean.getList());
                break;
            case 4:
                MyCollectionNoteBean myCollectionNoteBean = gson.fromJson(json, MyCollectionNoteBean.class);
                mData.addAll(myCollectionNoteBean.getList());
                break;
        }

        //判断是否有内容，有内容，则取消提示图，无内容，则出现提示图
        if (mData.size() <= 0){
            setBackground(mRootView, mNoContentView);
        }else {
            hideBackground(mRootView, mNoContentView);
        }

        Log.d(TAG, "updateData: type:" + mType + ",size:" + mData.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mData directly because the adapter is backed by the same list.
        ListItemBeanInter bean = mData.get(position);
        toDetail(bean);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The top pull only resets page here; mData is cleared when the reply arrives, so the old
        // rows stay visible until then.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // With totalPage 3, pulls at pages 1 and 2 load pages 2 and 3, and a pull at page 3
            // shows the no-more toast.
            if (page < totalPage) {
                page++;
                connect();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(getContext(), "没有更多数据了！");
            }
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // Both indicators close before parsing, so they also close when parsing throws.
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                assert response.body() != null;
                // The body is read once into content, which updateData reuses for Gson parsing.
                String content = response.body().string();
                JSONObject object = new JSONObject(content);
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                // Taken here only while the page count is still unknown; successful list replies
                // overwrite it again below.
                if (totalPage <= 0) totalPage = object.optInt("totalPage");
                // Clearing runs before the success check, so a failed page-1 reload also empties
                // the list and then reaches the empty-state branch.
                if (connectType == 1 && page == 1)mData.clear();
                if (success) {
                    // A delete reply only shows the message, because clickView already removed the
                    // row.
                    if (connectType == 2) {
                        MessageUtil.showToast(mContext, msg);
                    } else {
                        totalPage = object.optInt("totalPage");
                        updateData(content);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // For a failed list load, the empty-state view follows whatever mData holds
                    // now.
                    if (connectType == 1) {
                        if (mData.size() <= 0){
                            setBackground(mRootView, mNoContentView);
                        }else {
                            hideBackground(mRootView, mNoContentView);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // 只有当前Fragment才提示
                    if (isCurrent()){
                        MessageUtil.showToast(mContext, msg);
                    }
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            // 只有当前Fragment才提示
            if (isCurrent()){
                MessageUtil.showLongToast(mContext, message);
            }
        }
    }

    // 判断是否是当前Fragment
    private boolean isCurrent(){
        // Compares the host's current fragment with this one; it depends on mCurrentInterface
        // having been set in onCreate.
        return mCurrentInterface.getCurrentFragment().equals(this);
    }

    /**
     * Bound to the thread that created it in onCreate. A message whose data has a "name" string
     * starts a new search from page 1, and any other message is ignored.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String title = msg.getData().getString("name");
            if (title != null){
                mSearchString = title;
                page = 1;
                connect();
            }
        }
    }

    /**
     * Lets the host pass search text to this fragment through Message data.
     */
    public Handler getHandler(){
        return mHandler;
    }
}
