/*
 * Shows a list of medicine news entries in a RecyclerView, taken from a Gson JsonArray whose
 * elements are JSON objects with photo, title, summary, publishTime, itypeName and id fields.
 * onCreateViewHolder inflates one item layout, and ViewHolder looks up its child views once.
 * onBindViewHolder fills those views for a position and wires the row and its "more" link to the
 * OnItemClickListener given to the constructor. The type flag picks the layout variant: 0 shows
 * the "more" link on the first row, and 1 hides the tv_new badge on every row.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

/**
 * 主页面最新药品信息
 */

public class NewMedicineAdapter extends RecyclerView.Adapter<NewMedicineAdapter.ViewHolder> {


    /**
     * Elements are read by position and cast to JsonObject, so each element must be a JSON object.
     */
    private JsonArray jsonArray;
    private Context mContext;
    private LayoutInflater mLayoutInflater;


    /**
     * Receives row taps through onItem and "more" link taps through toNewMedicineList.
     */
    private OnItemClickListener onItemClickListener;

    //0代表主页面最新药品资讯，1代表最新药品资讯列表
    private int mType = 0;


    public NewMedicineAdapter(JsonArray jsonArray, Context context, OnItemClickListener onItemClickListener, int type){
        this.jsonArray = jsonArray;
        this.mContext = context;
        // The inflater is built once from the given context and reused for every
        // onCreateViewHolder call.
        mLayoutInflater = LayoutInflater.from(context);

        this.onItemClickListener = onItemClickListener;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_new_medicine,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only row 0 in type 0 shows the "more" link. Every other bind hides it explicitly,
        // because a recycled holder that once showed row 0 would otherwise keep the link visible.
        if(position==0&& mType ==0){
            holder.tvMoreData.setVisibility(View.VISIBLE);
        }else{
            holder.tvMoreData.setVisibility(View.GONE);
        }
        // Nothing sets tvNew back to visible, so in type 0 the badge keeps the visibility given by
        // the layout.
        if(mType ==1){
            holder.tvNew.setVisibility(View.GONE);
        }
        final JsonObject object = (JsonObject)jsonArray.get(position);

        JsonElement ele = object.get("photo");
        // Cancels any pending Picasso load on this recycled ImageView and resets it to the default
        // image before binding. This stops a late image from an earlier row landing here, and rows
        // without a photo show the default image.
        Picasso.with(mContext).cancelRequest(holder.ivPic);
        holder.ivPic.setImageResource(R.mipmap.morentupian);
        if(ele!=null){
            String photo = ele.getAsString();
            // Picasso is used only for a non-empty photo string. The default image serves as both
            // placeholder and error image.
            if (photo!=null && photo.length()>0){
                Picasso.with(mContext)
                        .load(photo)
                        .error(R.mipmap.morentupian)
                        .placeholder(R.mipmap.morentupian)
                        .into(holder.ivPic);
            }
        }
        JsonElement title = object.get("title");
        if(title!=null){
            holder.tvTitle.setText(title.getAsString());
        }
        JsonElement content = object.get("summary");
        if(content!=null){
            // The summary is treated as HTML markup and rendered as styled text.
            holder.tvContent.setText(Html.fromHtml(content.getAsString()));
        }
        JsonElement publishTime = object.get("publishTime");
        if(publishTime!=null){
            holder.tvDate.setText(publishTime.getAsString());
        }
        // The type name is held in a final local so the row click listener below can capture it.
        final String typeName = object.get("itypeName").getAsString();
        holder.tvMedicineType.setText(typeName);

        // A new listener is created on each bind. It captures this row's object, position and type
        // name. The title is read again at click time and passed as an empty string when the key
        // is absent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonElement title = object.get("title");
                String s = title==null?"":title.getAsString();
                onItemClickListener.onItem(position,s,object.get("id").getAsString(),typeName);
            }
        });
        // The "more" link always asks for fragment id 0.
        holder.tvMoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.toNewMedicineList(0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPic;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;
        TextView tvMoreData;
        TextView tvNew;
        TextView tvMedicineType;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView)itemView.findViewById(R.id.iv_medicine_pic);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_medicne_title);
            tvContent = (TextView)itemView.findViewById(R.id.tv_medicne_content);
            tvDate = (TextView)itemView.findViewById(R.id.tv_medicine_date);
            tvMoreData = (TextView)itemView.findViewById(R.id.tv_more_medicine);
            tvNew = (TextView)itemView.findViewById(R.id.tv_new);
            tvMedicineType = (TextView)itemView.findViewById(R.id.tv_medicne_type);
        }
    }

    /**
     * Callbacks to the hosting screen: onItem gets the tapped row's position, title, id and type
     * name; toNewMedicineList gets a fragment id.
     */
    public interface OnItemClickListener{

        void onItem(int position,String title,String id,String typeName);

        void toNewMedicineList(int fragmentId);

    }
}
