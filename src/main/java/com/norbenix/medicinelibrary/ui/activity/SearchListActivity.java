/*
 * Gift cart screen: loads the user's cart items from the server, lets rows be deleted, lets an
 * address be picked from AddressListActivity, and submits the exchange when the user's score
 * covers the total.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.SearchAdapter;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.entities.SmartKey;
import com.norbenix.medicinelibrary.entities.Type;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity implements SearchAdapter.OnItemClickListener {
    private Context mContext;
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        mContext = this;
        List<Type> typeList=new ArrayList<>();

        dbManager = new DBManager(mContext);
        Intent intent = getIntent();
        String title = intent.getStringExtra("name");
        setTitles(title);
        Type data = (Type) intent.getSerializableExtra("type");
        if(data!=null){
            typeList.add(data);
        for (int i = 0; i < data.getChildList().size(); i++) {
            typeList.add(data.getChildList().get(i));
        }
        }
        RecyclerView searchListView = (RecyclerView) findViewById(R.id.search_list);
        LinearLayoutManager mSearchManger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchListView.setLayoutManager(mSearchManger);
        searchListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        SearchAdapter mSearchAdapter = new SearchAdapter(typeList, this, this);
        mSearchAdapter.setShowType(2);
        searchListView.setAdapter(mSearchAdapter);
    }

    @Override
    public void onItemClick(String name, int type, String id) {
        if (type == 4) {
            String[] s = name.split(",");
            String className = "";
            if (s.length >= 2) className = s[1];
            String title = s[0] + "(" + className + ")";
            dbManager.instartGroupHistory(mContext, title, type, id);
            Intent intent2 = new Intent(mContext, DetailSuperlMedicineActivity.class);
            intent2.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
            intent2.putExtra("name", name);
            startActivity(intent2);
            finish();
        } else if (type == 3) {
            dbManager.instartGroupHistory(mContext, name, type, id);
            Intent intent3 = new Intent(mContext, DetailMedicineActivity.class);
            intent3.putExtra("id", id);
            intent3.putExtra("name", name);
            startActivity(intent3);
            finish();
        } else {
            SmartKey.ListBean listBean=new SmartKey.ListBean();
            listBean.setId(id);
            listBean.setPermit(true);
            if(type==2){
                listBean.setWords(name);
            }
            listBean.setName(name);
            listBean.setType(String.valueOf(type));
            toDetail(listBean);
        }
    }

    @Override
    public void onMoreClick(String name, String type) {

    }
    private void toDetail(SmartKey.ListBean list) {
        String type = list.getType();
        if (!list.isPermit()) {
            MessageUtil.showToast(mContext, getString(R.string.no_permit));
        } else {
            Intent intent = new Intent(mContext, GeneralRecipeActivity.class);
            intent.putExtra("id", list.getId());
            int dbType = 2;
            String id = list.getId();
            String title="";
            switch (type) {
                case "7":
                    intent = new Intent(mContext, DetailMedicineActivity.class);
                    intent.putExtra("id", list.getId());
                    intent.putExtra("name", list.getName());
                    intent.putExtra("state", 7);
                    dbType = 7;
                    title=list.getName();
                    break;
                case "3":
                    String name = list.getCommonName();
                    if (!StringUtil.isValid(name)) name = list.getName();
                    if (!StringUtil.isValid(name)) name = list.getClassify_name();
                    intent = new Intent(mContext, DetailMedicineActivity.class);
                    intent.putExtra("id", list.getId());
                    intent.putExtra("name", name);
                    dbType = 3;
                    title=name;
                    break;
                case "5":
                    intent = new Intent(mContext, GeneralRecipeActivity.class);
                    intent.putExtra("id", list.getId());
                    intent.putExtra("name", list.getName());
                    intent.putExtra("state", 2);
                    dbType = 5;
                    title=list.getName();
                    break;
                case "6":
                    intent = new Intent(mContext, DetailSuperlMedicineActivity.class);
                    intent.putExtra("type", ConstantValue.CASE_TYPE);
                    intent.putExtra("id", list.getId());
                    title=list.getName();
                    dbType = 6;
                    break;
                case "4":
                    intent = new Intent(mContext, DetailSuperlMedicineActivity.class);
                    intent.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
                    String name1 = list.getMedicineName();
                    String className = list.getClassify_name();
                    String str = name1 + "," + className;
                    intent.putExtra("name", str);
                    title=str;
                    dbType = 4;
                    break;
                case "2":
                    dbType = 2;
                    intent = new Intent(mContext, DetailSuperlMedicineActivity.class);
                    intent.putExtra("type", ConstantValue.RELATIVE_TYPE);
                    String[] split = list.getWords().split("-");
                    intent.putExtra("medicneA", split[0]);
                    intent.putExtra("medicneB", split[1]);
                    title=list.getWords();
                    break;
            }
            dbManager.instartGroupHistory(mContext, title, dbType, id);
            startActivity(intent);
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbManager.closeDB();
    }
}
