/*
 * Shows a single list of up to 10 rows, whose adapter, request and target screen are chosen by
 * helper utilities from the "myType" and "params" arguments. Each onResume calls connect(), which
 * builds the request from the type, the title and the current search text. The fragment is its own
 * Retrofit callback, and onResponse refills mData through PageFragmentAdapterUtils.assignData. A
 * Handler message whose "title" matches this fragment's title sets the search text and reloads,
 * and tapping a row starts the activity class picked by GetActivityClzUtils with the row's fields
 * as extras.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.GetActivityClzUtils;
import com.norbenix.medicinelibrary.utils.PageFragmentAdapterUtils;
import com.norbenix.medicinelibrary.utils.PageFragmentNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageFragment extends Fragment implements Callback<ResponseBody>,
        AdapterView.OnItemClickListener {
    public static final String TAG = "PageFragment";
    private ListView mListView;
    private BaseAdapter mBaseAdapter;
    /**
     * Null when the utility has no request for this type and title; connect() then neither
     * enqueues nor shows the dialog.
     */
    private Call<ResponseBody> mCall;
    /**
     * One map reused for every request; putParams overwrites the same four keys each time.
     */
    private Map<String, String> mParams;
    private int mMyType;
    /**
     * Taken from the "params" argument; MyHandler also matches it against a message's "title".
     */
    private String mTitle;
    private Context mContext;
    private Handler mHandler;
    private String mSearchString = "";
    private List<ListItemBeanInter> mData;
    private ProgressDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mData = new ArrayList<>();
        mTitle = bundle.getString("params");
        mMyType = bundle.getInt("myType");
        Log.d(TAG, "onCreate: type:" + mMyType);
        mParams = new HashMap<>();
        // The adapter is chosen by myType and is given mData, which onResponse refills in place.
        mBaseAdapter = PageFragmentAdapterUtils.getPageAdapter(mMyType, mData);
        mHandler = new MyHandler();
    }

    /**
     * Each call with true builds a new dialog and replaces the reference, so only the latest one
     * is dismissed.
     */
    public void showProgress(boolean isShow) {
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setAdapter(mBaseAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void connect() {
        mCall = PageFragmentNetUtils.getNetTools(mMyType, mTitle, putParams());
        if (mCall != null) {
            // The dialog is shown only when a request was actually enqueued.
            mCall.enqueue(this);
            showProgress(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a dialog still showing when the fragment pauses; a reply arriving later calls
        // dismiss again, which the isShowing check allows.
        showProgress(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example after returning from the screen a
        // row opened.
        connect();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_view, null);
    }

    private Map<String, String> putParams() {
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        // Always asks for page 1 with 10 rows; this list has no paging.
        mParams.put("pageNo", String.valueOf(1));
        mParams.put("pageSize", String.valueOf(10));
        mParams.put("title", mSearchString);
        return mParams;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        showProgress(false);
        try {
            String json = response.body().string();
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.optBoolean("success");
            if (success) {
                // Rows are replaced only on success; a reply with success false keeps the current
                // list.
                if (mData.size() > 0) {
                    mData.clear();
                }
                PageFragmentAdapterUtils.assignData(json, mData, mMyType, mTitle);
                mBaseAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A failure only closes the dialog; the list and search text stay as they were.
        showProgress(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItemBeanInter item = (ListItemBeanInter) mBaseAdapter.getItem(position);
        Class aClass = GetActivityClzUtils.getActivityClass(mMyType, mTitle);
        // Nothing starts when the helper has no activity for this type and title.
        if (aClass == null) {
            return;
        }
        Intent intent = new Intent(parent.getContext(), aClass);
        // Type 0 sends the row's own id as "ID", type 1 sends its target id, and other types send
        // no "ID".
        if (mMyType == 0) {
            if (aClass != null) {
                intent.putExtra("ID", item.getId());
            }
        } else if (mMyType == 1) {
            if (aClass != null) {
                intent.putExtra("ID", item.getTargetId());
            }
        }
        intent.putExtra("state", item.getStatus());
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("TITLE", item.getTitle());
        intent.putExtra("TIME", item.getCreateTime());
        intent.putExtra("CONTENT", item.getContent());
        intent.putExtra("name", item.getTitle());//其他界面是用name作为string来传参数
        startActivity(intent);
    }

    /**
     * Applies a message only when its "title" equals mTitle; its "name" becomes the search text,
     * null if absent, and the list reloads.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String noticeId = data.getString("title");
            if (mTitle.equals(noticeId)) {
                mSearchString = data.getString("name");
                connect();
            }
        }
    }

    public Handler getHandler() {
        return mHandler;
    }
}
