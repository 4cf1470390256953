/*
 * Shows a Gson JsonArray of search results in a RecyclerView, one TextView row per element, and
 * reports the tapped item's name through OnItemClickListener. Each element must be a JsonObject
 * with a string "name"; an optional "classifyName" is added in parentheses.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 药物分类搜索结果：名称（上级分类），点击回调名称
 */
public class SeachMainAdapter extends RecyclerView.Adapter<SeachMainAdapter.ViewHolder> {
    private JsonArray jsonArray;
    private LayoutInflater mLayout;
    private OnItemClickListener onItemClickListener;

    /**
     * The listener is called without a null check, so a non-null one must be passed.
     */
    public SeachMainAdapter(JsonArray jsonArray, Context context, OnItemClickListener onItemClickListener) {
        this.jsonArray = jsonArray;
        this.mLayout = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayout.inflate(R.layout.item_search_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast requires every element to be a JSON object, and the next line requires a "name"
        // key in it.
        JsonObject object = (JsonObject) jsonArray.get(position);
        final String name = object.get("name").getAsString();
        JsonElement classifyName = object.get("classifyName");
        // Example: name "A" with classifyName "B" shows "A(B)"; without the key, only "A" is
        // shown.
        holder.tvName.setText(classifyName == null ? name : name + "(" + classifyName.getAsString() + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onSeachClick(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root is used as the TextView, so item_search_layout must be a bare
            // TextView.
            tvName = (TextView) itemView;
        }
    }

    public interface OnItemClickListener {
        void onSeachClick(String name);
    }
}
