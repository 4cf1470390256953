/*
 * Lists rows loaded from getInterfixIllList in a vertical RecyclerView, using the commonName and
 * id extras of the launching Intent. initView must run before requestNetwork, because it reads the
 * extras the request sends and creates the adapter the callback notifies. Each response is
 * appended to the single jsonArray that DiseaseAdapter was built around, and notifyDataSetChanged
 * then makes the new rows visible. On a failed request or a response flagged unsuccessful,
 * setBackground is called with the root view and the no-content image. Tapping a row opens
 * GeneralRecipeActivity.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.DiseaseAdapter;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class DiseasePrescriptionActivity extends BaseActivity implements DiseaseAdapter.OnItemClickListener{
    private RecyclerView rvDisease;
    private Context mContext;
    private LinearLayoutManager layoutMnaager;
    private DiseaseAdapter diseaseAdapter;
    /**
     * The adapter is given this same instance, and the shown code only appends to it and never
     * replaces it, so the adapter always renders the current contents.
     */
    private JsonArray jsonArray = new JsonArray();
    private String commonName;
    private String mId;
    private ImageView mNoContentView;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__prescription_disease);
        initView();
        requestNetwork();
    }

    private void requestNetwork() {

        // Both onSuccess and onFail hide the indicator again, so every way out of the request
        // clears it.
        showProgress(true);
        Map<String,String> map = new HashMap<>();
        map.put("commonName",commonName);
        map.put("id",mId);
        // The page number comes from the inherited mCurrentPage, which this class never changes,
        // and the page size is fixed at 10.
        map.put("pageNo",String.valueOf(mCurrentPage));
        map.put("pageSize",String.valueOf(10));
        HttpUtilByW.getHttpService().getInterfixIllList(map).enqueue(new BaseCallBack<JsonObject>() {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                showProgress(false);
                // Because of short-circuit evaluation, body() is read only after isSuccessful()
                // has returned true.
                if(response.isSuccessful() && response.body().get("success").getAsBoolean()){
                    // Rows are appended rather than replacing the list, so rows from any earlier
                    // response stay on screen.
                    jsonArray.addAll(response.body().getAsJsonArray("list"));
                    diseaseAdapter.notifyDataSetChanged();
                }else{
                    setBackground(mRootView, mNoContentView);
                    // An unsuccessful HTTP response has no body
                    if (response.body() != null) {
                        MessageUtil.showToast(mCurrentActivity,response.body().get("success").getAsString());
                    }
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                MessageUtil.showToast(mCurrentActivity,message);
                setBackground(mRootView, mNoContentView);
            }
        });
    }

    private void initView() {
        mRootView = findViewById(R.id.root_layout);
        mNoContentView = (ImageView) findViewById(R.id.no_content_view);
        mContext = this;
        setTitles(getResources().getString(R.string.title_general_recipe));
        rvDisease = (RecyclerView) findViewById(R.id.rv_disease);
        commonName = getIntent().getStringExtra("commonName");
        mId = getIntent().getStringExtra("id");
        layoutMnaager = new LinearLayoutManager(mContext);
        layoutMnaager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDisease.setLayoutManager(layoutMnaager);
        diseaseAdapter = new DiseaseAdapter(jsonArray,mContext,this);
        rvDisease.setAdapter(diseaseAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_to_me:
                MessageUtil.showToast(this, "我的");
                break;
            case R.id.menu_to_search:
                startActivity(new Intent(this, SeachContentActivity.class));
                break;
            case R.id.menu_to_index:
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }

        // The superclass result is returned for every item, including those handled above, so the
        // base class still sees each selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * DiseaseAdapter calls this with the tapped row's id and name. The state extra 2 is the same
     * value DiscussActivity sends when it launches a screen by target id.
     */
    @Override
    public void onItemClick(String id,String name) {
        Intent intent = new Intent(mContext,GeneralRecipeActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("id",id);
        intent.putExtra("state",2);
        startActivity(intent);
    }
}
