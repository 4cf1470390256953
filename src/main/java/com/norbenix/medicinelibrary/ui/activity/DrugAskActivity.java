/*
 * Shows a paged list of drug questions and answers in one of two modes, chosen by the "type"
 * extra. A non-empty type uses the disease endpoint with zero-based pages, and otherwise the drug
 * endpoint with one-based pages. `setPage` and `requestData` are always called in that order: on
 * create, on a top pull, and on a search or cancel. Each reply goes to `MyCallBack`, which fills
 * the list that the adapter shares, so the first page replaces the contents and later pages append
 * to them. `onFail` undoes the page step so the next bottom pull asks for the same page again.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.AskAdapter;
import com.norbenix.medicinelibrary.entities.Ask;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 功能：药物疑问解答
 */
public class DrugAskActivity extends BaseActivity implements AskAdapter.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Backing list that the adapter holds by reference; it is cleared and appended in place and
     * never reassigned, so `notifyDataSetChanged` shows every change.
     */
    private List<Ask> mList;
    private AskAdapter mAdapter;
    /**
     * A non-empty value picks the disease endpoint and makes the first page 0 instead of 1;
     * `setPage`, `requestData`, `onRefresh` and both callbacks each test it the same way.
     */
    private String mType;
    private SwipyRefreshLayout refresh;
    private View mRootView;
    private ImageView mNoContentView;
    private String mParentName,mName;
    /**
     * Sent as the search argument with every request; the search box replaces it and a cancel
     * resets it to the initial value.
     */
    private String mSearchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_ask);
        mRootView = findViewById(R.id.root_layout);
        mNoContentView = (ImageView) findViewById(R.id.no_content_view);
        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mList=new ArrayList<>();
        ListView mListView= (ListView) findViewById(R.id.ask_list);
        // The adapter gets the same list instance and this activity as the click listener, which
        // routes row taps to `onItemClick`.
        mAdapter=new AskAdapter(this,mList,this);
        mListView.setAdapter(mAdapter);
        setTitles(getResources().getString(R.string.drug_ask));
        Intent intent= getIntent();
        mParentName=intent.getStringExtra("parent");
        mName=intent.getStringExtra("name");
        mType=intent.getStringExtra("type");
        // The page must be set before the first request, because `requestData` reads
        // `mCurrentPage`.
        setPage();
        requestData();
        initSearch();
    }

    /**
     * 请求数据
     */
    private void requestData(){
        // Every request asks for 10 items, and `mCurrentPage` picks which page.
        showProgress(true);
        if(mType!=null && mType.length()>0){//疾病跳转至此界面
            // The disease endpoint takes only the name, while the drug endpoint below also sends
            // the parent name.
            HttpUtil.getSimpleService().diseaseDrugAsk(mName,mSearchString,mCurrentPage,10).enqueue(new MyCallBack());
        }else{
            HttpUtil.getSimpleService().drugAskList(mParentName,mName,mSearchString,mCurrentPage,10).enqueue(new MyCallBack());
        }
    }

    /**
     * 设置分页
     */
    private void setPage(){
        // Picks the first page for the mode, which `onSuccess` and `onFail` compare against to
        // know when to clear the list.
        if(mType!=null && mType.length()>0){
            mCurrentPage=0;
        }else{
            mCurrentPage=1;
        }
    }

    /**
     * 上拉加载，下拉刷新的回调
     * @param direction
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull restarts at the first page, and `onSuccess` then clears the old rows before
        // adding the fresh ones.
        if(direction== SwipyRefreshLayoutDirection.TOP){//下拉刷新
            setPage();
            requestData();
        }else if(direction==SwipyRefreshLayoutDirection.BOTTOM){//上拉加载
            // The page is turned into a one-based count before comparing it with the server's
            // total. For example, with a total of 3 in drug mode, page 2 passes (2<3) and page 3
            // stops. In disease mode, page 1 becomes 2 and passes, while page 2 becomes 3 and
            // stops.
            int page=mCurrentPage;
            if(mType!=null && mType.length()>0){
                page++;
            }
            if(page<mTotalPage){
                mCurrentPage++;
                requestData();
            }else{
                // No request is made here, so the spinner has to be stopped by hand.
                refresh.setRefreshing(false);
                MessageUtil.showToast(this,"没有更多数据了！");
            }
        }
    }

    /**
     * item点击回调
     * @param id
     */
    @Override
    public void onItemClick(String id) {
        Intent intent=new Intent(this,DetailSuperlMedicineActivity.class);
        intent.putExtra("type",ConstantValue.ASK_TYPE);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    /**
     * 请求结果回调
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(retrofit2.Response<ResponseBody> response) {
            // Both indicators are stopped first, so they end even if parsing below throws.
            showProgress(false);
            refresh.setRefreshing(false);
            try {
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                // The total page count is stored before anything else, and the next bottom pull in
                // `onRefresh` checks against it.
                mTotalPage=jsonObject.optInt("totalPage");
                boolean success=jsonObject.optBoolean("success");
                // Only a reply for the first page clears the list, which makes refreshes and new
                // searches replace the rows instead of adding to them.
                if(mType!=null && mType.length()>0){
                    if(mCurrentPage==0){
                        mList.clear();
                    }
                }else{
                    if (mCurrentPage == 1) {
                        mList.clear();
                    }
                }
                if(success){
                    JSONArray jsonArray=jsonObject.optJSONArray("list");
                    if(jsonArray!=null && jsonArray.length()>0){
                        List<Ask> list = new ArrayList<>();
                        for(int i = 0;i<jsonArray.length();i++){
                            Ask ask=new Ask();
                            JSONObject object=jsonArray.getJSONObject(i);
                            ask.setQuestion(object.optString("ques"));
                            ask.setAnswer(object.optString("answer"));
                            ask.setId(object.optString("id"));
                            // A missing ratio counts as 0, so those items sort last.
                            ask.setStrSimilartyRatio(object.optDouble("strSimilartyRatio", 0));
                            list.add(ask);
                        }

                        // Only this page's items are sorted before being appended, so rows loaded
                        // earlier keep their place.
                        Collections.sort(list, new AskComparator());
                        mList.addAll(list);
                    }else{
                        MessageUtil.showToast(mCurrentActivity, "没有数据！");
                    }
                }else{
                    MessageUtil.showToast(mCurrentActivity, "没有数据！");
                }
                mAdapter.notifyDataSetChanged();
                // The empty-content image is shown whenever the list ends up empty, including
                // after a first page that returns nothing.
                if (mList.size() <= 0) {
                    setBackground(mRootView, mNoContentView);
                } else {
                    hideBackground(mRootView, mNoContentView);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            refresh.setRefreshing(false);
            // Same first-page test as `setPage`: 0 in disease mode, otherwise 1.
            if (mCurrentPage == (mType!=null && mType.length()>0 ? 0 : 1)) {//第一页
                // A failed first page clears the stale rows and shows the empty-content image.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                setBackground(mRootView, mNoContentView);
            } else {
                // For example, if loading page 3 fails, the page goes back to 2, so the next
                // bottom pull asks for 3 again.
                mCurrentPage--;//加载失败的页下次重新加载
            }
            MessageUtil.showToast(mCurrentActivity, message);
        }
    }

    private class AskComparator implements Comparator<Ask> {
        @Override
        public int compare(Ask lhs, Ask rhs) {
            // Sorts in descending order of ratio. For example, with lhs 0.8 and rhs 0.5, rhs is
            // not greater, so the result is -1 and 0.8 comes first.
            return rhs.getStrSimilartyRatio()== lhs.getStrSimilartyRatio()?0:(rhs.getStrSimilartyRatio()> lhs.getStrSimilartyRatio()?1:-1);
        }

    }

    /**
     * 初始化搜索框
     */
    private void initSearch(){
        new SearchLayoutUtil(this, new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View rootView) {
                // A new search term restarts at the first page, so the reply replaces the current
                // list.
                mSearchString = content;
                setPage();
                requestData();
            }

            @Override
            public void cancelSearch() {
                mSearchString = "";
                setPage();
                requestData();
            }
        });
    }
}
