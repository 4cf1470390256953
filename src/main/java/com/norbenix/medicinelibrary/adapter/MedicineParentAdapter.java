/*
 * Drives a category list from JSON objects, showing each "name" and highlighting the one row whose
 * index equals mPositions with a white background, color_009999 text and a visible left bar. Taps
 * only report the position to the listener. The owner chooses the highlighted row with
 * selectionPosition and then refreshes the adapter, because selectionPosition does not notify it.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 父类adapter
 *
 */

public class MedicineParentAdapter extends RecyclerView.Adapter<MedicineParentAdapter.ViewHolder>{

    private List<JsonObject> objectParent;
    private LayoutInflater mLayoutInflater;
    private Context mContent;
    /**
     * Index of the highlighted row, compared with each bound position.
     */
    private int mPositions;
    private OnItemClickListener onItemClickListener;

    public MedicineParentAdapter(List<JsonObject> objectParent, Context mContent,int positions, OnItemClickListener onItemClickListener) {
        this.objectParent = objectParent;
        this.mContent = mContent;
        this.mLayoutInflater = LayoutInflater.from(mContent);
        this.mPositions = positions;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate:
        View v = mLayoutInflater.inflate(R.layout.item_medicine_parent, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Only stores the index, so rows already on screen keep their old look until the adapter is
     * notified, for example with notifyDataSetChanged.
     */
    public void selectionPosition(int position) {
        mPositions = position;
    }
    /**
     * ContextCompat.getColor reads the colors on every API level, also below 23 where
     * Context.getColor(int) does not exist.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each object needs a "name" element for getAsString to work.
        JsonElement element = objectParent.get(position).get("name");
        holder.tvMedicine.setText(element.getAsString());
        // Both branches set the background, the text color and the bar visibility, so a recycled
        // row never keeps the selected look.
        if (position == mPositions) {
            holder.tvMedicine.setBackgroundResource(R.color.color_white);
            holder.tvMedicine.setTextColor( ContextCompat.getColor(mContent, R.color.color_009999));
            holder.ivLeftLine.setVisibility(View.VISIBLE);

        } else {
            holder.tvMedicine.setBackgroundResource(R.color.color_bg);
            holder.ivLeftLine.setVisibility(View.GONE);
            holder.tvMedicine.setTextColor( ContextCompat.getColor(mContent, R.color.color_666666));
        }
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!= null) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Expects the list given at construction to be non-null.
        return objectParent.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMedicine;
        RelativeLayout rlRoot;
        View vBottonLine;
        ImageView ivLeftLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMedicine = itemView.findViewById(R.id.tv_medicine);
            rlRoot = itemView.findViewById(R.id.rl_root);
            vBottonLine = itemView.findViewById(R.id.view_bottom_line);
            ivLeftLine = itemView.findViewById(R.id.iv_left_line);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
