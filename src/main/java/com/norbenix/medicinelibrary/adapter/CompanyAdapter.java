/*
 * Feeds a RecyclerView from a Gson JsonArray whose elements each carry a medicine name and a
 * factory name, shown together in item_company rows.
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

/**
 * 同名药分析适配器
 */

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {

    private JsonArray jsonArray;
    private LayoutInflater mLayout;
    private Context mContext;

    public CompanyAdapter(JsonArray jsonArray, Context mContext) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
        mLayout = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayout.inflate(R.layout.item_company, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each element must be a JsonObject with string "name" and "factoryName" members. If a
        // member is missing, get returns null and getAsString then throws.
        JsonObject object = (JsonObject) jsonArray.get(position);
        holder.tvMedicineName.setText(object.get("name").getAsString());
        holder.tvCompanyName.setText(object.get("factoryName").getAsString());
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so the list shows no rows and onBindViewHolder is never
        // called.
        return jsonArray != null ? jsonArray.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMedicineName, tvCompanyName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMedicineName = (TextView) itemView.findViewById(R.id.tv_medcine_name);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);
        }
    }
}
