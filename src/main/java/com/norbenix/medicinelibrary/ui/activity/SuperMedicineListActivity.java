/*
 * Lists the child types of the Type passed in the "type" extra. Clicking a row opens the
 * super-medicine detail screen for that row's name.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.SuperMedicineAdapter;
import com.norbenix.medicinelibrary.entities.Type;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;

import java.util.ArrayList;
import java.util.List;

public class SuperMedicineListActivity extends BaseActivity implements SuperMedicineAdapter.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        setTitles(getString(R.string.super_medicne));
        // A missing extra leaves the list empty instead of failing. Otherwise each child is copied
        // in order into a new list that is handed to the adapter.
        Type data = (Type) getIntent().getSerializableExtra("type");
        List<Type> typeList = new ArrayList<>();
        if(data != null){
            for (int i = 0; i < data.getChildList().size(); i++) {
                typeList.add(data.getChildList().get(i));
            }
        }
        RecyclerView searchListView = (RecyclerView) findViewById(R.id.search_list);
        // A vertical, non-reversed layout, with a divider added between rows.
        LinearLayoutManager mSearchManger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchListView.setLayoutManager(mSearchManger);
        searchListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        SuperMedicineAdapter adapter = new SuperMedicineAdapter(typeList, this);
        searchListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(String name) {
        // The detail screen receives the fixed super-medicine type constant under "type" and the
        // clicked name under "name". The parent Type itself is not passed on.
        Intent intent = new Intent(this, DetailSuperlMedicineActivity.class);
        intent.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_medicine_classify, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
