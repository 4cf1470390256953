/*
 * Lists drug-interaction pairs from a JSON array, each row naming the drug in the pair that is not
 * mName, and reports a tap to the listener with the row position and both names. Each array
 * element must be an object with string fields "medicineA" and "medicineB".
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MedicineMutualChildAdapter extends RecyclerView.Adapter<MedicineMutualChildAdapter.ViewHolder> {

    private JsonArray array;
    private Context mContext;
    private String mName;

    private LayoutInflater mLayout;
    private OnItemClickListener onItemClickListener;

    public MedicineMutualChildAdapter(String name, JsonArray array, Context context, OnItemClickListener onItemClickListener) {
        this.mName = name;
        this.array = array;
        this.mContext = context;
        this.mLayout = LayoutInflater.from(mContext);
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public MedicineMutualChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate:
        View v = mLayout.inflate(R.layout.item_child_medicine_mutual, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String medicineA = ((JsonObject) array.get(position)).get("medicineA").getAsString();
        final String medicine = ((JsonObject) array.get(position)).get("medicineB").getAsString();

        // Shows whichever side is not the current drug. With mName "X", both {medicineA "X",
        // medicineB "Y"} and {medicineA "Y", medicineB "X"} show "Y". mName must be non-null.
        if (mName.equals(medicineA)) {
            holder.tvMudicineName.setText(medicine);
        } else {
            holder.tvMudicineName.setText(medicineA);
        }
        // Even rows get the white background and odd rows the gray one, reset on each bind for
        // recycled views.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.item_white);
        } else {
            holder.itemView.setBackgroundResource(R.color.item_gray);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor needs a non-null
                // one. The names always arrive in the array's A, B order, not in the displayed
                // order.
                onItemClickListener.onItemClick(position,medicineA,medicine);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return array == null ? 0 : array.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMudicineName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMudicineName = itemView.findViewById(R.id.tv_medicine_name);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position,String name1, String name2);
    }


}
