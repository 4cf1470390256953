/*
 * Loads saved formulas from the local database through DBManager and shows their names in a
 * striped list. Tapping a row opens FormulaDetailActivity with that formula's id. The names list
 * feeds the adapter, and mData holds the beans at the same indexes, so a row position maps
 * straight to its bean.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.FormulaBean;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用的方剂
 */
public class RecentFormulaActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Reads mNames from the outer activity, so the list must exist before the adapter is attached.
     */
    private FormulaAdapter mAdapter;
    private List<String> mNames;
    /**
     * Stays null until a query returns at least one row. Rows only appear once this is set, so
     * clicks never reach it while it is null.
     */
    private List<FormulaBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_formula);
        setTitles("最近使用公式");
        ListView listView = (ListView) findViewById(R.id.formula_list);
        // Created before the adapter is built and attached, because getCount dereferences mNames
        // as soon as the ListView asks for it.
        mNames = new ArrayList<>();
        mAdapter = new FormulaAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Runs after setAdapter so that notifyDataSetChanged refreshes the list that is already
        // attached.
        queryData();
    }

    /**
     * 查询数据
     */
    private void queryData() {
        DBManager manager = new DBManager(this);
        List<FormulaBean> data = manager.getData();
        // The database is closed as soon as the rows are read; the beans are kept in memory from
        // here on.
        manager.closeDB();
        // A null or empty result leaves both lists unchanged, so the screen keeps showing whatever
        // it had, which is nothing on first load.
        if (data != null && data.size() > 0) {
            mData = data;
            mNames.clear();
            for (int i = 0; i < data.size(); i++) {
                mNames.add(data.get(i).getName());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FormulaBean bean = mData.get(position);
        Intent intent = new Intent(this, FormulaDetailActivity.class);
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    private class FormulaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNames.size();
        }

        @Override
        public String getItem(int position) {
            return mNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id; onItemClick looks rows up by position, not by this
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one and inflates text_formula only for a new
            // row. It is inflated with no parent.
            TextView view = (TextView) (convertView == null ?
                    getLayoutInflater().inflate(R.layout.text_formula, null)
                    : convertView);
            view.setText(getItem(position));
            // Alternates row colours by index: positions 0 and 2 get item_white and position 1
            // gets item_gray.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.color.item_white);
            } else {
                view.setBackgroundResource(R.color.item_gray);

            }
            return view;
        }
    }
}
