/*
 * Lists first-level departments, one name per row, and styles the row at mCurrentSelect
 * differently from the rest. The caller sets the index through setCurrentSelect and refreshes the
 * list itself. getItem returns the typed ResultBean, so a click handler can read the department
 * code directly.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.DepartmentBean;

import java.util.List;

/**
 * 一级科室列表，选中的科室高亮
 */
public class DepartmentAdapter extends BaseAdapter {
    private List<DepartmentBean.ResultBean> departments;
    private Context mContext;
    /**
     * Starts at 0, so the first department looks selected until the caller sets another index.
     */
    private int mCurrentSelect;

    public DepartmentAdapter(List<DepartmentBean.ResultBean> departments, Context context) {
        this.departments = departments;
        mContext = context;
    }

    public void setCurrentSelect(int position) {
        mCurrentSelect = position;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public DepartmentBean.ResultBean getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_department, parent, false);
        }
        // Looked up on every call instead of being cached in a holder. The background and text
        // colour are both set on every call, so a recycled row never keeps an earlier selection
        // style.
        TextView tvName = (TextView) v.findViewById(R.id.tv_department);
        tvName.setText(departments.get(position).getDepartmentName());
        boolean selected = position == mCurrentSelect;
        v.setBackgroundResource(selected ? R.color.color_white : R.color.department_bg);
        tvName.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.department_selected : R.color.text_dark));
        return v;
    }
}
