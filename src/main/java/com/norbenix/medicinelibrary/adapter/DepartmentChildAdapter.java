/*
 * Lists second-level departments in a RecyclerView and reports taps through the nested
 * OnItemClickListener, which the hosting screen passes to the constructor. Only the department
 * code leaves the adapter, not the bean or the position, so the listener has to work from the code
 * alone.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.DepartmentChildBean;

import java.util.List;

/**
 * 二级科室列表，点击后查看该科室的临床路径
 */
public class DepartmentChildAdapter extends RecyclerView.Adapter<DepartmentChildAdapter.ViewHolder> {
    private List<DepartmentChildBean.ResultBean> departments;
    private LayoutInflater mLayoutInflater;
    /**
     * May be null; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public DepartmentChildAdapter(List<DepartmentChildBean.ResultBean> departments, Context context, OnItemClickListener onItemClickListener) {
        this.departments = departments;
        mLayoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_department_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous click listener below can capture this bind's bean. Each bind
        // attaches a new listener, replacing the one left from the holder's previous position.
        final DepartmentChildBean.ResultBean department = departments.get(position);
        holder.tvName.setText(department.getDepartmentName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(department.getDepartmentCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_department);
        }
    }

    /**
     * Implemented by the screen that owns the list. It is called from the row's click handler,
     * which runs on the main thread.
     */
    public interface OnItemClickListener {
        void onItemClick(String departmentCode);
    }
}
