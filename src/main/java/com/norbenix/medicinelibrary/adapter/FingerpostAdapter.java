/*
 * Shows a fixed array of drawable resource IDs as tappable images in a RecyclerView, one image per
 * row. It reports the tapped index to an optional callback.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;

public class FingerpostAdapter extends RecyclerView.Adapter<FingerpostAdapter.ViewHolder> {
    private int[] resId;
    private Context mContext;
    private LayoutInflater mLayout;
    private OnItemClickListener onItemClickListener;

    public FingerpostAdapter(int[] resId, Context mContext, OnItemClickListener onItemClickListener) {
        this.resId = resId;
        this.mContext = mContext;
        mLayout = LayoutInflater.from(mContext);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayout.inflate(R.layout.item_fingerpost, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each entry must be a valid drawable resource ID. The row count equals the array length,
        // so positions stay within the array.
        holder.ivRecommend.setImageResource(resId[position]);
        // The listener captures the position it was bound with. For resId {a, b, c}, tapping the
        // second image reports 1. Without a callback, taps are ignored.
        holder.ivRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener !=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array must be non-null.
        return resId.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivRecommend;

        public ViewHolder(View itemView) {
            super(itemView);
            ivRecommend = (ImageView) itemView.findViewById(R.id.iv_recomment);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
