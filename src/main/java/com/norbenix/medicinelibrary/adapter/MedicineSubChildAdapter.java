/*
 * Shows a list of JSON sub-categories by their "name" and, on a tap, opens a screen chosen by the
 * type string given at construction: the classify screen or the super-medicine detail screen.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.activity.DetailSuperlMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineClassifyActivity;
import com.google.gson.JsonObject;

import java.util.List;

public class MedicineSubChildAdapter extends RecyclerView.Adapter<MedicineSubChildAdapter.ViewHolder> {

    private List<JsonObject> subObject;
    private LayoutInflater mLayout;
    private Context mContext;
    private Intent in;
    private String type;

    public MedicineSubChildAdapter(List<JsonObject> subObject, Context mContext,String type) {
        this.subObject = subObject;
        this.mContext = mContext;
        this.mLayout = LayoutInflater.from(mContext);
        this.type = type;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayout.inflate(R.layout.item_sub, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each object needs a "name" element, and it is read once at bind time for both the text
        // and the tap.
        final String name = subObject.get(position).get("name").getAsString();
        holder.tvMtype.setText(name);

        holder.tvMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "toMedicineExplain" passes the name as "classfiyName", and
                // "toSuperMedicineExplain" passes it as "title" together with the "id" element.
                // Any other type makes the tap do nothing, and type must be non-null.
                if (type.equals("toMedicineExplain")) {
                    in = new Intent(mContext, MedicineClassifyActivity.class);
                    in.putExtra("classfiyName",name);
                    mContext.startActivity(in);
                } else if (type.equals("toSuperMedicineExplain")) {
                    Intent in;
                    in = new Intent(mContext, DetailSuperlMedicineActivity.class);
                    in.putExtra("title",name);
                    in.putExtra("id",subObject.get(position).get("id").toString());
                    mContext.startActivity(in);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per object in the list given at construction.
        return subObject.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMtype;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMtype = itemView.findViewById(R.id.tv_m_type);
        }
    }
}
