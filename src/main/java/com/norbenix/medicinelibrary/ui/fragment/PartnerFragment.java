/*
 * Shows a paged list of users from one of two endpoints picked by the "type" argument:
 * getMyPartner for 0 and getMyFollow for any other value. Each reply's "list" array is turned by
 * hand into User objects, read straight from each item for type 0 and from the item's nested
 * "toId" object otherwise. page and totalPage are shared by onResume, onRefresh and MyCallBack: a
 * resume or top pull restarts from page 1 and the reply replaces the list, a bottom pull appends
 * the next page until totalPage, and a failed call steps page back. Tapping a row opens
 * MyPartnerDetailActivity with that user's id.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MyPeerAdapter;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.activity.MyPartnerDetailActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class PartnerFragment extends Fragment implements AdapterView.OnItemClickListener,
        SwipyRefreshLayout.OnRefreshListener {
    /**
     * page is the 1-based page requested next; netType holds the "type" argument and selects both
     * the endpoint and the item layout.
     */
    private int page = 1, netType = 0;
    private final int ROWS = 10;
    /**
     * Overwritten by every reply; it becomes 0 when the reply has no totalPage, which blocks
     * further bottom pulls.
     */
    private int totalPage = 1;
    public ProgressDialog dialog;

    private ListView listView;
    private List<User> mListFollow;
    private MyPeerAdapter mFollowAdapter;
    private Map<String, String> mParams;
    private SwipyRefreshLayout refresh;
    private ImageView mNoContentView;
    private View mRootView;
    /**
     * Set only when the host activity implements CurrentInterface; isCurrent() uses it to decide
     * whether to toast.
     */
    private CurrentInterface mCurrentInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netType = getArguments().getInt("type", 0);
        if (getActivity() instanceof CurrentInterface) {
            mCurrentInterface = (CurrentInterface) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_information_listview, container, false);
        // The params map, list and adapter are rebuilt with each new view, so a recreated view
        // starts empty until the reply arrives.
        mParams = new HashMap<>();
        mRootView = view.findViewById(R.id.root_layout);
        mNoContentView = (ImageView) view.findViewById(R.id.no_content_view);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        refresh = (SwipyRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mListFollow = new ArrayList<>();
        mFollowAdapter = new MyPeerAdapter(mListFollow, getContext());
        listView.setAdapter(mFollowAdapter);
        return view;
    }

    private boolean isCurrent() {
        return mCurrentInterface.getCurrentFragment().equals(this);
    }

    /**
     * The position becomes the "type" argument that onCreate reads into netType.
     */
    public static PartnerFragment newInstance(int position) {

        Bundle args = new Bundle();
        PartnerFragment fragment = new PartnerFragment();
        args.putInt("type", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the list is rebuilt after returning from the detail
        // screen.
        page = 1;
        connect();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), MyPartnerDetailActivity.class);
        // The position indexes mListFollow, the same list the adapter was built on.
        String userId = mListFollow.get(position).getId();
        intent.putExtra("id", userId);
        startActivity(intent);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {//从上往下
            page = 1;
            connect();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // With totalPage 2, a pull from page 1 loads page 2; the next pull only stops the
            // indicator and shows the no-more-data toast.
            if (page < totalPage) {
                page++;
                connect();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(getContext(), "没有更多数据了！");
            }
        }
    }

    private void connect() {
        showProgress(true);
        if (netType == 0) {
            HttpUtil.getSimpleService().getMyPartner(putParams()).enqueue(new MyCallBack());
        } else {
            HttpUtil.getSimpleService().getMyFollow(putParams()).enqueue(new MyCallBack());
        }
    }

    private Map<String, String> putParams() {
        // pageSize is fixed at 30 and no search title is sent.
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("pageNo", String.valueOf(page));
        mParams.put("pageSize", String.valueOf(30));
        return mParams;
    }

    //显示进度框
    public void showProgress(boolean isShow) {
        // Each call with true builds a new dialog and replaces the reference, so only the latest
        // one is dismissed.
        if (isShow) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void setBackground(View rootView, ImageView nodataImg) {
        rootView.setBackgroundResource(R.mipmap.zanwushujuback);
        nodataImg.setVisibility(View.VISIBLE);
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                String temp = response.body().string();
                JSONObject object = new JSONObject(temp);
                totalPage = object.optInt("totalPage");
                String msg = object.optString("msg");
                boolean success = object.optBoolean("success");
                if (success) {
                    // Only a page-1 reply replaces the list; later pages are appended below it.
                    if (page == 1) {
                        mListFollow.clear();
                    }
                    JSONArray array = object.optJSONArray("list");
                    if (netType == 0) {
                        for (int i = 0; i < array.length(); i++) {
                            User user = new User();
                            JSONObject itemObject = array.getJSONObject(i);
                            user.setId(itemObject.optString("id"));
                            user.setPhoto(itemObject.optString("photo"));
                            user.setUserName(itemObject.optString("userName"));
                            user.setRoleType(itemObject.optInt("itype"));
                            user.setNickname(itemObject.optString("nickname"));
                            mListFollow.add(user);
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            User user = new User();
                            JSONObject itemObject = array.getJSONObject(i);
                            // Followed users sit in the item's "toId" object, but the nickname is
                            // still read from the outer item.
                            JSONObject toUser = itemObject.optJSONObject("toId");
                            user.setId(toUser.optString("id"));
                            user.setPhoto(toUser.optString("photo"));
                            user.setUserName(toUser.optString("userName"));
                            user.setRoleType(toUser.optInt("itype"));
                            user.setNickname(itemObject.optString("nickname"));
                            mListFollow.add(user);
                        }
                    }
                    // Shows the empty-state background when the reply produced no users.
                    if (mListFollow.size() == 0) {
                        setBackground(mRootView, mNoContentView);
                    }
                    mFollowAdapter.notifyDataSetChanged();
                } else {
                    // A failed page-1 reply empties the list, and the empty-state background is
                    // shown in every failed case; the message is toasted only if this fragment is
                    // current.
                    if (page == 1) {
                        mListFollow.clear();
                    }
                    if (mListFollow.size() == 0) {
                        setBackground(mRootView, mNoContentView);
                    }
                    mFollowAdapter.notifyDataSetChanged();
                    setBackground(mRootView, mNoContentView);
                    if (isCurrent()) {
                        MessageUtil.showToast(getContext(), msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            // Undoes the page++ of a bottom pull so the same page is asked for again next time; a
            // failure on page 1 stays at 1.
            if (page > 1) {
                page--;
            }
            if (isCurrent()) {
                MessageUtil.showLongToast(getContext(), message);
            }
            showProgress(false);
            refresh.setRefreshing(false);
        }

    }
}
