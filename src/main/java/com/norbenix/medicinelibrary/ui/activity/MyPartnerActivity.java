/*
 * Lists users page by page. With no id extra it shows the logged-in user's peers; otherwise it
 * shows the followers of the user whose id and name arrive in the Intent. onCreate sets the title
 * from the name extra, binds MyPeerAdapter to the shared lists list, and loads page 1. Swipes then
 * reload or page on. requestNetwork picks the endpoint and records the choice in connectType,
 * which MyCallBack uses to read each reply's entries in the matching shape. Tapping a row opens
 * MyPartnerDetailActivity for that user.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MyPeerAdapter;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class MyPartnerActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , SwipyRefreshLayout.OnRefreshListener {
    private SwipyRefreshLayout refresh;
    private ListView listView;
    private MyPeerAdapter myPeerAdapter;
    private List<User> lists;
    /**
     * Current page, 1-based. It is read by the callback to decide whether to clear the list.
     */
    private int page = 1;
    /**
     * Rows per page, sent to both endpoints.
     */
    private final int ROWS = 10;
    /**
     * Page count from the last reply. It starts at 1, so a bottom swipe before any reply shows the
     * no-more-data toast.
     */
    private int totalPage = 1;
    private Map<String, String> mParams;
    /**
     * Id of the user whose followers are listed. Null or empty selects the logged-in user's peer
     * list instead.
     */
    private String userId = "";
    /**
     * 1 for the peer list, 2 for the follower list. It is set on every request.
     */
    private int connectType = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = new HashMap<>();
        setContentView(R.layout.activity_partner);
        Intent intent = getIntent();
        userId = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        // A non-empty name builds a follower-list title from that name. Otherwise the peer-list
        // title is used.
        if (name != null && name.length() > 0){
            String title = name + "的粉丝";
            setTitles(title);

        }else{
            setTitles("我的同行");
        }
        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        listView = (ListView) findViewById(R.id.list);
        lists = new ArrayList<>();
        myPeerAdapter = new MyPeerAdapter(lists,this);
        listView.setAdapter(myPeerAdapter);
        listView.setOnItemClickListener(this);

        // The first request is sent before the refresh listener is set. Its reply clears the list
        // because page is 1.
        requestNetwork();
        refresh.setOnRefreshListener(this);
    }

    private void requestNetwork(){
        showProgress(true);
        // The follower endpoint takes the id, page and ROWS directly. The peer endpoint takes the
        // session parameter map.
        if (userId != null && userId.length() > 0){
            connectType = 2;
            HttpUtil.getSimpleService().myFollows(userId, page, ROWS)
                    .enqueue(new MyCallBack());

        }else{
            connectType = 1;
            HttpUtil.getSimpleService().getMyPartner(putParams())
                    .enqueue(new MyCallBack());
        }
    }

    private Map<String, String> putParams(){
        // Requires a logged-in user, because the session id is read from ConstantValue.getUser().
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("pageNo",String.valueOf(page));
        mParams.put("pageSize", String.valueOf(ROWS));
        return mParams;

    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes lists directly. The adapter was built on this same list, so rows and
        // entries line up.
        User user = lists.get(i);
        Intent intent = new Intent(this, MyPartnerDetailActivity.class);
        intent.putExtra("id", user.getId());
        startActivity(intent);

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // Top swipe resets to page 1 so the reply replaces the list. Bottom swipe with page 1 and
        // totalPage 2 loads page 2; once page reaches 2, it stops the spinner and shows a toast
        // instead.
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP){
            page = 1;
            requestNetwork();
        }else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM){
            if (page < totalPage){
                page ++;
                requestNetwork();

            }else{
                refresh.setRefreshing(false);
                MessageUtil.showToast(this, "没有更多数据了！");
            }
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody>{

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                String temp = response.body().string();
                JSONObject object = new JSONObject(temp);
                // totalPage is read even when success is false. optInt gives 0 if the field is
                // missing, and since page is at least 1, any later bottom swipe then shows the
                // no-more-data toast.
                totalPage = object.optInt("totalPage");
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                if (success){
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1){
                        lists.clear();
                    }
                    JSONArray array = object.optJSONArray("list");

                    // Peer entries hold the user fields at the top level of each array element.
                    if (connectType == 1){
                        for (int i = 0; i < array.length(); i++){
                            User user = new User();
                            JSONObject o = array.getJSONObject(i);
                            user.setId(o.optString("id"));
                            user.setPhoto(o.optString("photo"));
                            user.setUserName(o.optString("userName"));
                            user.setNickname(o.optString("nickname"));
                            // The role type comes from the "itype" field in both entry shapes.
                            user.setRoleType(o.optInt("itype"));
                            lists.add(user);
                        }

                    }else{
                        // follower entries carry the user under "fromId"
                        for (int i = 0; i < array.length(); i++){
                            User user = new User();
                            JSONObject fans = array.getJSONObject(i).optJSONObject("fromId");
                            user.setId(fans.optString("id"));
                            user.setPhoto(fans.optString("photo"));
                            user.setNickname(fans.optString("nickname"));
                            user.setUserName(fans.optString("userName"));
                            user.setRoleType(fans.optInt("itype"));
                            lists.add(user);
                        }
                    }
                    // Refreshes the view once, after the whole page has been added.
                    myPeerAdapter.notifyDataSetChanged();


                }else{
                    // When success is false, the list stays as it was and the server's msg is
                    // shown.
                    MessageUtil.showToast(mCurrentActivity,msg);
                }

            } catch (Exception e) {
                // A parse error partway through a page keeps the rows added so far but skips
                // notifyDataSetChanged.
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            // On failure the progress indicator and the refresh spinner both stop, and the message
            // is shown as a long toast.
            showProgress(false);
            refresh.setRefreshing(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }
}
