/*
 * Shows a RecyclerView of objects from a Gson JsonArray, one striped row each, and reports taps to
 * an OnItemClickListener given at construction. The row text is the object's "illnessId" member. A
 * tap passes that text as the name, together with the object's "id" member.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DiseaseAdapter extends RecyclerView.Adapter<DiseaseAdapter.ViewHolder> {
    private JsonArray jsonArray;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mLaoyut;

    public DiseaseAdapter(JsonArray jsonArray, Context mContext, OnItemClickListener onItemClickListener) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
        mLaoyut = LayoutInflater.from(mContext);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLaoyut.inflate(R.layout.item_child_medicine_mutual, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JsonObject object = (JsonObject) jsonArray.get(position);

        // Read once at bind time and captured by the click listener, so the callback gets the same
        // string the row shows.
        final String medicine = object.get("illnessId").getAsString();
        holder.tvMudicineName.setText(medicine);

        // Even rows use item_gray and odd rows item_white. Both are set again on each bind because
        // holders are recycled.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.item_gray);
        } else {
            holder.itemView.setBackgroundResource(R.color.item_white);
        }
        // A new listener is attached on each bind so it captures this row's object. With a null
        // callback, taps do nothing.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(object.get("id").getAsString(), medicine);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array must be non-null; its size is the row count.
        return jsonArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMudicineName;
        LinearLayout llRoot;
        public ViewHolder(View itemView) {
            super(itemView);
            tvMudicineName = (TextView) itemView.findViewById(R.id.tv_medicine_name);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }

    /**
     * Receives the object's "id" member and the text shown in the row.
     */
    public interface OnItemClickListener {
        void onItemClick(String id, String chName);
    }
}
