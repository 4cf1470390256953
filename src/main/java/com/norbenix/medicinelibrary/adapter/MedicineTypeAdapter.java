/*
 * Feeds a RecyclerView with CityBean rows, each showing an English name and a city plus a category
 * label or icon. The list-type string given at construction decides, once per holder, whether the
 * label text or the icon is made visible. onBindViewHolder then fills the name and the label for
 * each position. Every row carries its bean as the root view's tag and shares one click listener,
 * so that listener reads the tag to learn which item was tapped.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.CityBean;

import java.util.List;

public class MedicineTypeAdapter extends RecyclerView.Adapter<MedicineTypeAdapter.TypeHolder> {
    private List<CityBean> mData;
    private View.OnClickListener mListener;
    private String mType;

    /**
     * The list is stored as given, not copied, so getItemCount and binding read whatever the
     * caller's list holds at that moment.
     */
    public MedicineTypeAdapter(List<CityBean> data, String type, View.OnClickListener listener) {
        mData = data;
        mType = type;
        mListener = listener;
    }

    @Override
    public TypeHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_type, parent, false);
        return new TypeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        CityBean bean = mData.get(position);
        String name = bean.getEnglishName() + " " + bean.getCity();
        holder.mNameView.setText(name);


        // Holders are recycled, so the tag must be set again on every bind; otherwise the shared
        // listener would read the bean of an earlier row.
        holder.mLayout.setTag(bean);
        holder.mLayout.setOnClickListener(mListener);

        int type = bean.getType();
        // The label starts as the type-1 text, so any type other than 1, 2 or 3 (for example 0 or
        // 7) shows the same label as type 1.
        String content = "麻醉";
        switch (type) {
            case 1:
                content = "麻醉";
                break;
            case 2:
                content = "精神一";
                break;
            case 3:
                content = "精神二";
                break;
        }

        holder.mTypeView.setText(content);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TypeHolder extends RecyclerView.ViewHolder {
        private final View mLayout;
        private final TextView mNameView;
        private final TextView mTypeView;
        private final ImageView mIconView;

        TypeHolder(View itemView) {
            super(itemView);
            mLayout = itemView;
            mNameView = (TextView) itemView.findViewById(R.id.item_type_name);
            mTypeView = (TextView) itemView.findViewById(R.id.item_type_right_name);
            mIconView = (ImageView) itemView.findViewById(R.id.item_type_right_icon);
            showIcon();
        }

        /**
         * 根据药物库类型显示类型文字或图标
         */
        private void showIcon() {
            // This runs from the holder constructor, so mType must already be set. An unmatched
            // string changes neither view, leaving both as the item_type layout defines them, and
            // a null mType makes this switch throw NullPointerException.
            switch (mType) {
                case "getAnesthesiaList":
                    mTypeView.setVisibility(View.VISIBLE);
                    break;
                case "getPediatricList":
                case "getGestationList":
                    mIconView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
