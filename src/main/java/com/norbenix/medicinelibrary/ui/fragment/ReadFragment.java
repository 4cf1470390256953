/*
 * Shows a paged, searchable list of the user's viewing history for one category, chosen by the
 * "type" argument, loaded from the server and shown through CollectHistoryAdapter. connect builds
 * a request from the shared page and mSearchString fields and hands it to MyCallBack. On success
 * MyCallBack clears the list when page is 1 and appends the parsed items through updateData. A
 * swipe at the top restarts at page 1, a swipe at the bottom moves on while page is below
 * totalPage, and a message to the handler replaces the search text and reloads. Tapping a row
 * opens a detail screen picked by the category, and the delete button sends a delete request and
 * drops the row at once.
 */
package com.norbenix.medicinelibrary.ui.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CollectHistoryAdapter;
import com.norbenix.medicinelibrary.entities.MyHistoryDrugDirectionBean;
import com.norbenix.medicinelibrary.entities.MyHistoryDrugExp;
import com.norbenix.medicinelibrary.entities.MyHistoryDrugIntroBean;
import com.norbenix.medicinelibrary.entities.MyHistoryNoteBean;
import com.norbenix.medicinelibrary.entities.MyHistorySicknessBean;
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

public class ReadFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener{

    private Context mContext;
    private View mRootView;
    private CollectHistoryAdapter mAdapter;
    /**
     * The adapter is built over this list; the fragment changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<ListItemBeanInter> mData;

    //记录当前页
    private int page = 1;
    //每页的记录数
    private final int ROWS = 10;
    //记录总页数
    private int totalPage = 0;
    //弹出显示框
    private ProgressDialog dialog;
    //指定的字符串，搜索条件
    private String mSearchString = "";
    //刷新布局view
    private SwipyRefreshLayout refresh;
    //标识无数据wiew
    private ImageView mNoContentView;
    /**
     * Category index 0 to 4 from the "type" argument. It picks the JSON class in updateData and
     * the activity in toDetail, and is sent as itype = mType + 1 (0 becomes "1").
     */
    private int mType;
    private Handler mHandler;
    /**
     * Set only when the host activity implements CurrentInterface; isCurrent uses it so that only
     * the fragment the activity reports as current shows toasts.
     */
    private CurrentInterface mCurrentInterface;
    //网络连接类型
    private int connectType = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof CurrentInterface) {
            mCurrentInterface = (CurrentInterface) getActivity();
        }
        // Other code reaches this handler through getHandler to post new search text.
        mHandler = new MyHandler();
        mData = new ArrayList<>();
        mType = getArguments().getInt("type");
        mAdapter = new CollectHistoryAdapter(mContext, mData, this ,mType);
        // The first page is requested as soon as the fragment is created.
        connect();
    }

    /**
     * Called with a row view whose tag holds its bean: a FrontLayout opens the detail screen and a
     * Button deletes the entry.
     */
    public void clickView(View view) {
        ListItemBeanInter bean = (ListItemBeanInter) view.getTag();
        if (view instanceof FrontLayout) {
            //详情页面
            toDetail(bean);
        }else if (view instanceof Button) {//删除当前bean并从网络上删除
            String id = bean.getId();
            // Set before MyCallBack is constructed so the callback captures 2 and treats the reply
            // as a delete result.
            connectType = 2;
            HttpUtil.getSimpleService().delete("deleteViewHistory", ConstantValue.getUser().getSessionId(), id)
                    .enqueue(new MyCallBack());
            // The row is removed locally without waiting for the server; the contains check skips
            // a bean that is already gone.
            if (mData.contains(bean)) {
                mData.remove(bean);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setBackground(View view, ImageView noContentView) {
        view.setBackgroundResource(R.mipmap.zanwushujuback);
        noContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect, container, false);
        mRootView = view.findViewById(R.id.root_layout);
        mNoContentView = (ImageView) view.findViewById(R.id.no_content_view);
        refresh = (SwipyRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        ListView mListView = (ListView) view.findViewById(R.id.collect_list);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    /**
     * onCreate reads "type" from the arguments, so the fragment must be built here or given the
     * same Bundle.
     */
    public static ReadFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ReadFragment fragment = new ReadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 请求浏览历史列表
     */
    private void connect() {
        // Marks the next callback as a list load before it is constructed.
        connectType = 1;
        //弹出框
        showProgress(true);
        Map<String, String> mParams = getParams();
        mParams.put("itype", String.valueOf(mType + 1));
        HttpUtil.getSimpleService().getMyHistory(mParams).enqueue(new MyCallBack());
    }

    /**
     * Reads the current page and search text, so callers must set page and mSearchString first; an
     * empty search sends an empty title.
     */
    private Map<String, String> getParams() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("pageNo", String.valueOf(page));
        mParams.put("pageSize", String.valueOf(ROWS));
        mParams.put("title", mSearchString);
        return mParams;
    }

    /**
     * 是否显示进度条
     * @param show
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
     * 刷新数据
     * @param json
     */
    private void updateData(String json) {
        // Appends to mData rather than replacing it; the callback has already cleared the list for
        // page 1. An mType outside 0 to 4 adds nothing.
        Gson gson = new Gson();
        switch (mType) {
            case 0:
                MyHistoryDrugIntroBean myHistoryDrugIntroBean = gson.fromJson(json, MyHistoryDrugIntroBean.class);
                mData.addAll(myHistoryDrugIntroBean.getList());
                break;
            case 1:
                MyHistorySicknessBean myHistorySicknessBean = gson.fromJson(json, MyHistorySicknessBean.class);
                mData.addAll(myHistorySicknessBean.getList());
                break;
            case 2:
                MyHistoryDrugDirectionBean myHistoryDrugDirectionBean = gson.fromJson(json, MyHistoryDrugDirectionBean.class);
                mData.addAll(myHistoryDrugDirectionBean.getList());
                break;
            case 3:
                MyHistoryDrugExp myHistoryDrugExp = gson.fromJson(json, MyHistoryDrugExp.class);
                mData.addAll(myHistoryDrugExp.getList());
                break;
            case 4:
                MyHistoryNoteBean myHistoryNoteBean = gson.fromJson(json, MyHistoryNoteBean.class);
                mData.addAll(myHistoryNoteBean.getList());
                break;
        }

        // Shows the empty-state background when nothing has loaded, and removes it otherwise.
        if (mData.size() <= 0) {
            setBackground(mRootView, mNoContentView);
        }else {
            hideBackground(mRootView , mNoContentView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mData directly because the list holds no header rows.
        ListItemBeanInter bean = mData.get(position);
        toDetail(bean);
    }

    private void toDetail(ListItemBeanInter bean) {
        String collectId = bean.getTargetId();
        String name = bean.getTitle();
        int status = bean.getStatus();
        //跳转不同页面
        Intent intent = null;
        // Fallback screen for any mType that no case matches.
        Class clz = DetailMedicineActivity.class;
        switch (mType) {
            case 0:
                clz = DetailMedicineActivity.class;
                break;
            case 1:
                clz = GeneralRecipeActivity.class;
                break;
            case 2:
                clz = DetailGuideActivity.class;
                break;
            case 3:
                clz = DetailNewMedicneActivity.class;
                break;
            case 4:
                clz = NoteDetailActivity.class;
                break;
        }
        intent = new Intent(mContext , clz);
        intent.putExtra("id", collectId);
        intent.putExtra("name", name);
        //针对不同页面进行设置
        intent.putExtra("state" , 2);
        intent.putExtra("type", status);
        startActivity(intent);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Bottom example: with page 2 and totalPage 3 the page becomes 3 and loads; at page 3 the
        // spinner stops and a toast shows. Before the first reply totalPage is 0, so any bottom
        // pull reports no more data.
        if (direction == SwipyRefreshLayoutDirection.TOP)
        {
            page = 1;
            connect();
        }else if(direction == SwipyRefreshLayoutDirection.BOTTOM)
        {
            if (page < totalPage)
            {
                page++;
                connect();
            }else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(getContext(), "没有更多数据了！");
            }
        }
    }

    /**
     * Handles both list and delete replies, using the request type captured when it was created.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        // 回调按发出请求时的类型处理，另一个请求不会改变它
        private final int connectType = ReadFragment.this.connectType;

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            String json = null;
            try {
                // The body is read once into json, which updateData parses again into the typed
                // bean.
                json = response.body().string();
                JSONObject jo = new JSONObject(json);
                boolean success = jo.optBoolean("success");
                String msg = jo.optString("msg");
                // Only list replies update totalPage; delete replies leave it alone.
                if (connectType == 1) {
                    totalPage = jo.optInt("totalPage");
                }

                if (connectType == 1) {
                    // Clearing happens before the success check, so a failed first-page reply
                    // leaves the list empty and the branch below shows the empty state.
                    if (page == 1) {
                        mData.clear();
                    }
                }

                if (success) {
                    // A delete only shows the server message, because the row was removed when the
                    // button was pressed.
                    if (connectType == 2) {
                        MessageUtil.showToast(mContext ,msg);
                        return;
                    }
                    updateData(json);
                    mAdapter.notifyDataSetChanged();
                }else {
                    if (connectType == 1) {
                        if (mData.size() <= 0) {
                            setBackground(mRootView , mNoContentView);
                        }else {
                            hideBackground(mRootView, mNoContentView);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    if (isCurrent()) {
                        MessageUtil.showToast(mContext , msg);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String errorEvent) {
            showProgress(false);
            refresh.setRefreshing(false);
            // onRefresh has already incremented page, so a failed load of page 3 drops back to 2
            // and the next bottom pull asks for page 3 again.
            if (connectType == 1 && page > 1) {
                page--;
            }
            if (isCurrent()) {
                MessageUtil.showLongToast(mContext , errorEvent);
            }
        }
    }

    /**
     * Compares the activity's current fragment with this one.
     */
    private boolean isCurrent() {
        return (mCurrentInterface.getCurrentFragment().equals(this));
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 处理传过来的搜索信息
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String searchString = bundle.getString("name");
            if (searchString != null) {
                mSearchString = searchString;
                page = 1;
                connect();
            }
        }
    }
}
