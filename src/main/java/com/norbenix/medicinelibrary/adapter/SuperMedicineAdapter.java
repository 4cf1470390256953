/*
 * Lists Type items as "word(className)" rows with alternating gray and white backgrounds by
 * position. Tapping a row passes "word,className" to the listener given to the constructor.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Type;

import java.util.List;

public class SuperMedicineAdapter
    extends RecyclerView.Adapter<SuperMedicineAdapter.ViewHolder> {
    private List<Type> mTypeList;
    private OnItemClickListener mListener;

    public SuperMedicineAdapter(List<Type> typeList, OnItemClickListener listener) {
        mTypeList = typeList;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_medicine, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        Type type = mTypeList.get(position);
        String className = type.getClassName();
        String value = type.getWord();
        // With word "A" and class name "B", the row shows "A(B)" and a tap sends "A,B".
        final String medicineName = value + "," + className;
        String s = value + "(" + className + ")";
        holder.tvMedicine.setText(s);
        // Even positions (0, 2, …) are gray and odd ones white; both cases set the color because
        // holders are recycled.
        if (position % 2 == 0) {
            holder.mLayout.setBackgroundResource(R.color.item_gray);
        } else {
            holder.mLayout.setBackgroundResource(R.color.item_white);
        }
        // The listener is called without a null check, so the constructor must receive a non-null
        // one.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mListener.onItemClick(medicineName);
            }
        });
    }

    @Override public int getItemCount() {
        return mTypeList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvMedicine;
        private final View mLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMedicine = (TextView) itemView.findViewById(R.id.super_medicine_name);
            // The whole item view is the click target, so a tap anywhere on the row counts.
            mLayout = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String medicineName);
    }
}
