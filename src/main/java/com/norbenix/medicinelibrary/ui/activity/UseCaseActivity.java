/*
 * Lists medication cases ten per page, from detailUseList or useList depending on the boolean
 * 'type' extra, filtered by the 'name' extra and the current search text. Search updates, search
 * cancel and swipe refreshes all set state and call requestData, and one shared MyCallBack parses
 * each reply into UseCase objects appended to mData, which the CaseAdapter shows. A pull from the
 * top reloads page 1, which the callback treats as a reset by clearing mData first; a pull from
 * the bottom loads the next page while mCurrentPage is below mTotal. Tapping a case opens
 * DetailSuperlMedicineActivity with type 5 and the case id.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CaseAdapter;
import com.norbenix.medicinelibrary.entities.UseCase;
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
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 全部用药案例
 *
 */

public class UseCaseActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    private static final String TAG = "UseCaseActivity";
    private CaseAdapter mAdapter;
    private List<UseCase> mData;
    //detail
    private String mName;
    private boolean mIsDetail;
    private String mSearchString = "";
    private SwipyRefreshLayout refresh;
    private ImageView mNoContentView;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_case);
        setTitles(getResources().getString(R.string.use_case));
        mNoContentView = (ImageView) findViewById(R.id.no_content_view);
        mRootView = findViewById(R.id.root_layout);
        initSearch();
        // refresh is set before the first requestData because both callback paths call
        // refresh.setRefreshing.
        refresh= (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        ListView mListView = (ListView) findViewById(R.id.case_list);
        // mData is created once and afterwards only cleared or appended to, each change followed
        // by notifyDataSetChanged on the adapter built from it.
        mData = new ArrayList<>();
        mAdapter = new CaseAdapter(mData, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        Intent intent = getIntent();
        intent.getStringExtra("id");
        mName = intent.getStringExtra("name");
        // The 'type' extra is read here as a boolean, defaulting to false, and selects
        // detailUseList in requestData.
        mIsDetail = intent.getBooleanExtra("type", false);
        requestData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each request sends mName, the search text, mCurrentPage and a page size of 10, and hands the
     * reply to a new MyCallBack.
     */
    private void requestData() {
        showProgress(true);
        if (mIsDetail){
            HttpUtil.getSimpleService().detailUseList(mName,mSearchString,mCurrentPage,10).enqueue(new MyCallBack());
        }else {
            HttpUtil.getSimpleService().useList(mName, mSearchString, mCurrentPage, 10).enqueue(new MyCallBack());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(this,DetailSuperlMedicineActivity.class);
        in.putExtra("type",ConstantValue.CASE_TYPE);
        in.putExtra("id",mData.get(position).getId());
        startActivity(in);
    }

    /**
     * The SearchLayoutUtil instance is not kept; its listener is what links the search box to this
     * screen, and both paths reload from page 1 and read the page count again.
     */
    private void initSearch() {
        new SearchLayoutUtil(this, new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View view) {
                mSearchString = content;
                mCurrentPage = 1;
                mTotal = -1;
                requestData();
            }

            @Override
            public void cancelSearch() {
                mSearchString = "";
                mCurrentPage = 1;
                mTotal = -1;
                requestData();
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction== SwipyRefreshLayoutDirection.TOP){
            mCurrentPage=1;
            requestData();
        }else if (direction==SwipyRefreshLayoutDirection.BOTTOM){
            if (mCurrentPage<mTotal){
                mCurrentPage++;
                requestData();
            }else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(this,"没有更多数据了！");
            }
        }
    }

    /**
     * Handles replies for both endpoints; it reads mCurrentPage when the reply arrives, which
     * decides whether the list is reset.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            // Both indicators are stopped before parsing so they are hidden even when parsing
            // fails.
            refresh.setRefreshing(false);
            try {
                String content = response.body().string();
                JSONObject object = new JSONObject(content);
                String msg = object.optString("msg");
                boolean success = object.optBoolean("success");
                // The reset comes before the success check, so a failed page-1 reply still empties
                // the list and shows the no-content view.
                if (mCurrentPage==1){
                    mData.clear();
                }
                if (success) {
                    // totalPage is stored only while mTotal is -1, so the first value is kept for
                    // later pages and refreshes; a search or its cancel reads it again.
                    if (mTotal==-1){
                        mTotal=object.optInt("totalPage");
                    }
                    JSONArray array = object.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            UseCase useCase = new UseCase();
                            JSONObject o = array.getJSONObject(i);
                            String title = o.optString("caseTitle");
                            String c = o.optString("medCase");
                            String id = o.optString("id");
                            String time = o.optString("createTime");
                            String illness = o.optString("illness");
                            String medicine = o.optString("medicine");
                            // illnessList and sourceList entries both become CaseBean items in the
                            // one getDiseaseMedicineList, illnesses first; a missing array adds
                            // nothing.
                            JSONArray a = o.optJSONArray("illnessList");
                            if (a!=null){
                                for (int j=0;j<a.length();j++){
                                    JSONObject h = a.getJSONObject(j);
                                    String illnessName  = h.optString("name");
                                    String illnessId  = h.optString("id");
                                    String illnessType  = h.optString("type");
                                    UseCase.CaseBean b=useCase.new CaseBean(illnessName,illnessId,illnessType);
                                    useCase.getDiseaseMedicineList().add(b);
                                }
                            }
                            JSONArray m = o.optJSONArray("sourceList");
                            if (m!=null){
                                for (int j=0;j<m.length();j++){
                                    JSONObject h = m.getJSONObject(j);
                                    String illnessName  = h.optString("name");
                                    String illnessId  = h.optString("id");
                                    String illnessType  = h.optString("type");
                                    UseCase.CaseBean b=useCase.new CaseBean(illnessName,illnessId,illnessType);
                                    useCase.getDiseaseMedicineList().add(b);
                                }
                            }
                            // A missing scanCount gives 0 through optInt.
                            int count = o.optInt("scanCount");
                            o.optString("");
                            useCase.setTime(time);
                            useCase.setId(id);
                            useCase.setTitle(title);
                            useCase.setContent(c);
                            useCase.setIllness(illness);
                            useCase.setMedicine(medicine);
                            useCase.setCount(count);
                            mData.add(useCase);
                        }
                    }else {
                        // An empty or missing list warns only on page 1; a later empty page adds
                        // nothing without a message.
                        if (mCurrentPage==1){
                            MessageUtil.showToast(mCurrentActivity, "没有数据！");
                        }
                    }
                } else {
                    MessageUtil.showToast(mCurrentActivity, msg);
                }
                // The empty state follows the size of the whole list, not of the page just parsed,
                // so rows from earlier pages keep it hidden.
                if (mData.size()>0){
                    hideBackground(mRootView,mNoContentView);
                }else {
                    setBackground(mRootView,mNoContentView);
                }
                mAdapter.notifyDataSetChanged();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            // Failure leaves mData untouched and rolls back mCurrentPage, so the next bottom pull
            // asks for the failed page again.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            MessageUtil.showLongToast(mCurrentActivity,message);
            refresh.setRefreshing(false);
            showProgress(false);
        }
    }
}
