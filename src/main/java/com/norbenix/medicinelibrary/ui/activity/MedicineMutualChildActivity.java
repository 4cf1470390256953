/*
 * Shows the interactions of one drug, named by the "name" extra, by posting that name and an
 * optional search title to getInteractionByClassfity and binding the returned JSON array directly
 * to MedicineMutualChildAdapter. A failed or empty result empties the shown array and swaps in the
 * no-content image. Search text is kept in mSearchString, and every search change re-runs
 * requestNetwork. Tapping a row opens DetailSuperlMedicineActivity with both drug names and type
 * 8.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MedicineMutualChildAdapter;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MedicineMutualChildActivity extends BaseActivity
        implements MedicineMutualChildAdapter.OnItemClickListener {

    private LinearLayoutManager llManager;
    private Context mContext;
    private String medicineName;
    //药物父布局
    private View mRootView;

    /**
     * Holds the array from the last successful response; the adapter reads the same object, so
     * clearData emptying it also empties the list on screen.
     */
    private JsonArray mJsonArray;
    private ImageView mNoContentView;
    private RecyclerView rvMedicneMutual;

    private String mSearchString = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_mutual_medicine);

        //获取上一个intent传过来的数据
        Intent in = getIntent();
        medicineName = in.getStringExtra("name");
        setTitles(medicineName);

        mNoContentView = (ImageView) findViewById(R.id.no_content_view);
        mRootView = findViewById(R.id.root_layout);

        initView();
        // initView runs before the request so the RecyclerView already has its layout manager when
        // the callback sets the adapter.
        requestNetwork();

    }

    /**
     * 初始化view
     */
    private void initView() {
        mContext = this;

        rvMedicneMutual = (RecyclerView) findViewById(R.id.rv_medicine_mutual);

        llManager = new LinearLayoutManager(mContext);

        llManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvMedicneMutual.setLayoutManager(llManager);

        initSearch();

    }

    private MedicineMutualChildAdapter mmcAdapter;

    public void requestNetwork() {
        showProgress(true);
        Call<JsonObject> call = HttpUtilByW.getHttpService()
                .getInteractionByClassfity(getParams_2());


        call.enqueue(new BaseCallBack<JsonObject>() {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                showProgress(false);
                // The list is read only when success is true; a false flag and a missing list both
                // take the no-content path.
                boolean success = response.body().get("success").getAsBoolean();
                JsonArray jsonArray = success ? response.body().getAsJsonArray("list") : null;

                if (success && jsonArray != null) {
                    hideBackground(mRootView, mNoContentView);
                    //直接写一个json的适配器，方便解析数据
                    mJsonArray = jsonArray;
                    // A new adapter is created for every successful response, with this activity
                    // as the row click listener.
                    mmcAdapter = new MedicineMutualChildAdapter(medicineName,
                            mJsonArray,
                            mContext,
                            MedicineMutualChildActivity.this);
                    rvMedicneMutual.setAdapter(mmcAdapter);
                } else {
                    clearData();
                    setBackground(mRootView,mNoContentView);
                }
            }

            @Override
            public void onFail(String message) {
                MessageUtil.showLongToast(mCurrentActivity,message);
                showProgress(false);
                //请求失败的提示
            }
        });
    }

    /**
     * Emptying the held array in place instead of dropping the reference is what lets
     * notifyDataSetChanged on the existing adapter show an empty list; before any successful
     * response both steps do nothing.
     */
    private void clearData() {
        if (mJsonArray != null && mJsonArray.size() > 0) {
            // remove from the end so that no element is skipped
            for (int i = mJsonArray.size() - 1; i >= 0; i--) {
                mJsonArray.remove(i);
            }
        }
        if (mmcAdapter != null) {
            mmcAdapter.notifyDataSetChanged();
        }
    }

    /**
     * "name" is always the drug from the intent; "title" is the search text, empty when no search
     * is active.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("name", medicineName);
        params.put("title",mSearchString);
        return params;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return super.onCreateOptionsMenu(menu);
    }

    class ToolbarToBack implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position, String medicineA, String medicineB) {
        // The extra keys are spelled "medicneA" and "medicneB", and the receiving activity must
        // read exactly these keys; the integer 8 is passed under "type".
        Intent in = new Intent(MedicineMutualChildActivity.this, DetailSuperlMedicineActivity.class);
        in.putExtra("medicneA", medicineA);
        in.putExtra("medicneB", medicineB);
        in.putExtra("type", ConstantValue.RELATIVE_TYPE);
        startActivity(in);
    }

    private void initSearch(){
        SearchLayoutUtil searchLayoutUtil = new SearchLayoutUtil(MedicineMutualChildActivity.this,
                new SearchLayoutUtil.SearchListener() {
                    @Override
                    public void updateSearch(String content, View view) {
                        mSearchString = content;
                        // A new search clears the old rows first, so they are not shown while the
                        // request is pending.
                        clearData();
                        requestNetwork();

                    }

                    @Override
                    public void cancelSearch() {
                        // Cancelling resets the title to empty and reloads the full interaction
                        // list for this drug.
                        mSearchString = "";
                        requestNetwork();
                    }
        });

        searchLayoutUtil.setSearchHint("请输入药物名称");
    }
}
