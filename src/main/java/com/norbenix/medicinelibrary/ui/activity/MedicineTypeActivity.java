/*
 * Lists the drugs of one category, chosen by the "type" extra, which is also passed as the
 * endpoint selector to medicineTypeList together with the search text. The raw body is parsed with
 * org.json. On success the "instruction" text is kept for the notice dialog and the "list" entries
 * become CityBean rows in mData. The adapter, the letter-header decoration and the IndexBar all
 * share mData, so setData refills it in place. Rows open TypeMedicineDetailActivity only for the
 * pediatric and gestation categories.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MedicineTypeAdapter;
import com.norbenix.medicinelibrary.decoration.DividerItemDecoration;
import com.norbenix.medicinelibrary.decoration.TitleItemDecoration;
import com.norbenix.medicinelibrary.entities.CityBean;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.SpecFragment;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;
import com.norbenix.medicinelibrary.widget.IndexBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MedicineTypeActivity extends BaseActivity {

    //显示数据
    private RecyclerView mRv;
    private LinearLayoutManager mLayoutManager;
    private MedicineTypeAdapter mAdapter;
    private List<CityBean> mData;
    //索引
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private ImageView mNoticeView;
    //传递过来的type
    private String mType;

    /**
     * The "instruction" text from the last successful response, null until one arrives; toDesc
     * shows it.
     */
    private String instruction;
    private String mSearchContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_type);
        mData = new ArrayList<>();
        mType = getIntent().getStringExtra("type");

        initView();
        // initView must run before setTitle, because setTitle hides mNoticeView for the pediatric
        // type.
        setTitle();
        initSearch();
        requestData();

    }

    private void initView(){
        mRv = (RecyclerView) findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false);

        mRv.setLayoutManager(mLayoutManager);
        // Built once on the still-empty mData; later responses only refill that list and notify
        // the adapter.
        mAdapter = new MedicineTypeAdapter(mData,mType,new MyItemListener());
        mRv.setAdapter(mAdapter);

        // The TitleItemDecoration holds the same mData, so its headers follow each refill without
        // being added again.
        mRv.addItemDecoration(new TitleItemDecoration(MedicineTypeActivity.this,
                mData));
        //如果add两个，那么按照先后顺序，依次渲染。
        mRv.addItemDecoration(new DividerItemDecoration(MedicineTypeActivity.this,
                LinearLayoutManager.VERTICAL));

        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);

        // The right-hand title image becomes a notice icon that opens the instruction dialog.
        mNoticeView = getRightImageView();
        mNoticeView.setImageResource(R.mipmap.dengpao);
        mNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDesc();
            }
        });
    }

    /**
     * 显示注意事项
     */
    private void toDesc(){

        // The current instruction is passed under "content" for SpecFragment to display, shown
        // with the tag "spec".
        SpecFragment fragment = new SpecFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content",instruction);
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(),"spec");
    }


    /**
     * Each field is read with opt methods, so a missing string becomes "" and a missing type
     * becomes 1; for example {"medName":"X","firstLetter":"B"} gives a row X under header B with
     * an empty id and English name and type 1.
     */
    private void setData(JSONArray array) throws JSONException {
        mData.clear();
        for (int i = 0; i < array.length(); i++) {
            CityBean bean = new CityBean();
            JSONObject obj = array.getJSONObject(i);
            bean.setCity(obj.optString("medName"));
            bean.setId(obj.optString("id"));
            bean.setFirstLetter(obj.optString("firstLetter"));
            bean.setEnglishName(obj.optString("enName"));
            bean.setType(obj.optInt("type",1));
            mData.add(bean);
        }

        // The adapter is notified before the IndexBar gets the new data; requestLayout and
        // invalidate then make the bar re-measure and redraw its letters.
        mAdapter.notifyDataSetChanged();
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mLayoutManager);//设置RecyclerView的LayoutManager;
        mIndexBar.setmSourceData(mData);//设置原始数据

        mIndexBar.requestLayout();
        mIndexBar.invalidate();

    }

    private void requestData(){
        showProgress(true);
        //请求数据
        Call<ResponseBody> call = HttpUtil.getSimpleService()
                .medicineTypeList(mType,mSearchContent);

        call.enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                // A non-2xx response only hides the progress indicator. Reading the body and
                // parsing it can both throw; those exceptions are printed and nothing else
                // changes.
                if (response.isSuccessful()){
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);

                        String msg = jsonObject.optString("msg");
                        boolean success = jsonObject.optBoolean("success");

                        if (success) {
                            // The instruction is stored before the list check, so it updates even
                            // when "list" is missing and the old rows stay.
                            instruction = jsonObject.optString("instruction");
                            //此时可以操作数据
                            JSONArray array = jsonObject.optJSONArray("list");
                            if (array == null) return;
                            setData(array);
                        }else{
                            // When success is false, the server's "msg" is shown as a toast and
                            // the current rows stay.
                            MessageUtil.showToast(MedicineTypeActivity.this,msg);
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                //请求失败
                MessageUtil.showToast(mCurrentActivity,message);
            }
        });
    }

    /**
     * 设置标题栏
     */
    private void setTitle(){
        // The default covers any unmatched type; only the pediatric type hides the notice icon,
        // and the other categories keep it.
        int titleId = R.string.child_medicine;

        switch (mType){
            //儿童用药
            case "getPediatricList":
                titleId = R.string.child_medicine;
                mNoticeView.setVisibility(View.INVISIBLE);
                break;
            //哺乳用药
            case "getLactationList":
                titleId = R.string.sucking_title;
                break;
            //妊娠用药
            case "getGestationList":
                titleId = R.string.pregnancy_title;
                break;
            //麻醉药
            case "getAnesthesiaList":
                titleId = R.string.anesthesia_title;
                break;

            //运动员用药
            case "getAthleteList":
                titleId = R.string.athlete_title;
                break;
        }

        setTitles(getString(titleId));
    }

    /**
     * 初始化搜索
     */
    private void initSearch(){
        // Both typing and cancelling send a new request: the search text narrows the list, and an
        // empty string restores the full category.
        SearchLayoutUtil searchLayoutUtil = new SearchLayoutUtil(MedicineTypeActivity.this,
                new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View view) {
                mSearchContent = content;
                requestData();
            }

            @Override
            public void cancelSearch() {
                mSearchContent = "";
                requestData();
            }
        });
        
        searchLayoutUtil.setSearchHint(getString(R.string.search_hint));
    }

    /**
     * 监听器
     */
    private class MyItemListener implements View.OnClickListener{
        /**
         * The clicked view's tag must hold its CityBean for the cast to work; the id, name, type
         * and English name are forwarded as extras.
         */
        @Override
        public void onClick(View v) {
            //儿童用药或妊娠用药才进行跳转
            if (!mType.equals("getPediatricList")
                    && !mType.equals("getGestationList")) return;
            //跳转到明细界面
            CityBean bean = (CityBean) v.getTag();
            Intent in = new Intent(MedicineTypeActivity.this,TypeMedicineDetailActivity.class);
            in.putExtra("id",bean.getId());
            in.putExtra("name",bean.getCity());
            in.putExtra("type",mType);
            in.putExtra("english",bean.getEnglishName());
            startActivity(in);
        }
    }

}
