/*
 * Shows a paged list of diseases that match a search text passed in the starting intent, and opens
 * a detail screen for the tapped row. onCreate fetches page 1. Pulling down clears the list and
 * starts again at page 1, and pulling up fetches the next page until the server's total page count
 * is reached. The page and totalPage fields are shared by onRefresh, getOptions and the response
 * callback, so onRefresh must set page before requestNetwork reads it through getOptions.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CommonStickAdapter;
import com.norbenix.medicinelibrary.bean.CommonStickBean;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonSickActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener
        , AdapterView.OnItemClickListener{

    private SwipyRefreshLayout refresh;
    private ImageView ivNonData;
    private ListView content;

    private CommonStickAdapter commonStickAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<CommonStickBean.ResultBean.ListBean> commonSticks;

    /**
     * page is the 1-based page last requested. totalPage comes from the latest response and limits
     * how far bottom pulls may go.
     */
    private int page = 1,totalPage = 1;
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_sick);

        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        ivNonData = (ImageView) findViewById(R.id.no_content_view);
        content = (ListView) findViewById(R.id.content);

        searchText = getIntent().getStringExtra("searchText");
        setTitles(searchText);

        commonSticks = new ArrayList<>();
        commonStickAdapter = new CommonStickAdapter(this,commonSticks);
        content.setAdapter(commonStickAdapter);

        showProgress(true);
        requestNetwork(searchText);

        content.setOnItemClickListener(this);
        refresh.setOnRefreshListener(this);
    }

    private void requestNetwork(String searchText){
        HttpUtil.getSimpleService().getDiseaseList(getOptions(searchText)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                showProgress(false);
                // Both the first-load progress and the pull spinner are stopped on every response,
                // whichever one started the request.
                refresh.setRefreshing(false);
                try{
                    assert response.body() != null;
                    String con = response.body().string();
                    Gson gson = new Gson();
                    CommonStickBean commonStickBean = gson.fromJson(con,CommonStickBean.class);
                    // Rows are used only when code is "00000" and message is "success". Any other
                    // reply leaves the list and views unchanged.
                    if(commonStickBean.getCode().equals("00000")&&commonStickBean.getMessage().equals("success")){
                        if(commonStickBean.getResult() != null && commonStickBean.getResult().size()>0
                                && commonStickBean.getResult().get(0).getList() != null
                                && commonStickBean.getResult().get(0).getList().size() > 0){
                            content.setVisibility(View.VISIBLE);
                            ivNonData.setVisibility(View.GONE);
                            // The first result entry carries the total page count and the rows.
                            // Rows are appended, so earlier pages stay on screen.
                            totalPage = commonStickBean.getResult().get(0).getTotlePage();
                            commonSticks.addAll(commonStickBean.getResult().get(0).getList());
                            commonStickAdapter.notifyDataSetChanged();

                        }else{
                            // A missing or empty result shows the no-content image in place of the
                            // list.
                            content.setVisibility(View.GONE);
                            ivNonData.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showProgress(false);
                refresh.setRefreshing(false);
                // Undoes the increment made by a bottom pull, so the next pull asks for the same
                // page. For example, if page 3 fails, page drops back to 2 and the retry requests
                // 3 again.
                if(page > 1){
                    page--;
                }
                MessageUtil.showLongToast(mCurrentActivity, "网络请求失败！");
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if(direction == SwipyRefreshLayoutDirection.TOP){
            page = 1;
            commonSticks.clear();
            commonStickAdapter.notifyDataSetChanged();
            requestNetwork(searchText);
        }else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
            // With totalPage 4, pulls starting from page 1 fetch pages 2, 3 and 4. The next pull
            // only stops the spinner and shows the no-more-data toast.
            if(page<totalPage){
                page++;
                requestNetwork(searchText);
            }else{
                refresh.setRefreshing(false);
                MessageUtil.showToast(this,"没有更多数据了！");
            }
        }
    }

    public Map<String, String> getOptions(String searchText) {
        Map<String, String> options = new HashMap<>();
        // The page number comes from the current page field, and the page size is fixed at 10
        // rows.
        options.put("pageNo",String.valueOf(page));
        options.put("pageSize","10");
        options.put("searchText",searchText);
        return options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(mCurrentActivity,DetailCommonStickActivity.class);
        // position indexes commonSticks directly, because the adapter shows the rows in list
        // order.
        in.putExtra("diseaseId",commonSticks.get(position).getDiseaseId());
        startActivity(in);
    }

}
