/*
 * Shows a list of history entries, each a string map, as one text row per entry, and hands the
 * tapped row's "medicineId", "content" and "type" values to the listener given at construction.
 * The adapter keeps the caller's list reference, so the owner changes that list and then notifies
 * the adapter.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;

import java.util.List;
import java.util.Map;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private List<Map<String, String>> maps;
    private LayoutInflater mLayout;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public HistoryAdapter(List<Map<String, String>> maps, Context mContext, OnItemClickListener onItemClickListener) {
        this.maps = maps;
        this.mContext = mContext;
        this.mLayout = LayoutInflater.from(mContext);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate:
        View v = mLayout.inflate(R.layout.item_recommed, parent, false);

        HistoryAdapter.ViewHolder vh = new HistoryAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, int position) {
        // The entry is final so the click handler created below reads the same map that was bound
        // to this row.
        final Map<String, String> map = maps.get(position);
        holder.tvMedicine.setText(map.get("content"));
        holder.tvMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and then taps on the row do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onHistoryClick(map.get("medicineId"), map.get("content"), map.get("type"));
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return maps != null ? maps.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMedicine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMedicine = itemView.findViewById(R.id.tv_medicine);
        }
    }


    /**
     * Receives the tapped entry's "medicineId", "content" and "type" values in that order.
     */
    public interface OnItemClickListener {
        public void onHistoryClick(String medicineId, String content, String type);
    }
}
