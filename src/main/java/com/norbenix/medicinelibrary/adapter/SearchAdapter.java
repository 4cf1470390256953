/*
 * Shows search results as rows of Type items, one row per item, with each row's text chosen by the
 * item's numeric type code. When mShowType is 1, the first row of each run of equal type codes
 * also shows a header label from getTypeName. If the item allows it, the header shows a "more"
 * control that calls onMoreClick. The list must keep items with the same code next to each other,
 * or one code gets several headers. Tapping the result text calls onItemClick with the composed
 * name, the numeric code and the item id.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Type;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private List<Type> mTypeList;
    private Context mContext;
    private LayoutInflater mLayout;
    private OnItemClickListener onItemClickListener;
    /**
     * Only the value 1 enables group headers; any other value hides every header.
     */
    private int mShowType = 1;//1：显示分类标签
    /**
     * Only checked for the header on row 0; headers that start later groups ignore it.
     */
    private boolean showLabel = true;

    public SearchAdapter(List<Type> mDate, Context mContext, OnItemClickListener onItemClickListener) {
        this.mTypeList = mDate;
        this.mContext = mContext;
        mLayout = LayoutInflater.from(mContext);
        this.onItemClickListener = onItemClickListener;
    }

    public void setShowLabel(boolean showLabel){
        this.showLabel = showLabel;
    }


    public void setShowType(int type){
        this.mShowType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayout.inflate(R.layout.item_search, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Type type = mTypeList.get(position);
        String name = null;
        String t = null;
        // Header state and its click listener are reset first because holders are recycled, and
        // only group-starting rows turn them back on.
        holder.mLayout.setVisibility(View.GONE);
        holder.mMoreView.setVisibility(View.GONE);
        holder.mLayout.setOnClickListener(null);
        if (mShowType == 1) {
            // Row 0 always starts a group, so it always gets a label.
            if (position == 0) {
                t = type.getType();
                name = getTypeName(t);

                holder.mLabelView.setText(name);
                if (showLabel) {
                    holder.mLayout.setVisibility(View.VISIBLE);
                }

                if (type.isShowMore()) {
                    holder.mMoreView.setVisibility(View.VISIBLE);

                    final String finalName = name;
                    final String finalT = t;
                    holder.mLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onMoreClick(finalName, finalT);
                        }
                    });
                }
            } else {
                // A header appears only where the code differs from the row above; for codes [3,
                // 3, 2] headers show at rows 0 and 2.
                Type before = mTypeList.get(position - 1);
                if (!before.getType().equals(type.getType())) {
                    t = type.getType();
                    name = getTypeName(type.getType());
                    holder.mLabelView.setText(name);

                    holder.mLayout.setVisibility(View.VISIBLE);
                    if (type.isShowMore()) {
                        holder.mMoreView.setVisibility(View.VISIBLE);

                        final String finalName = name;
                        final String finalT = t;
                        holder.mLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickListener.onMoreClick(finalName, finalT);
                            }
                        });
                    }
                } else {
                    holder.mLayout.setVisibility(View.GONE);
                }
            }
        }
        final String medicineName;
        final String value = type.getWord();
        t = type.getType();
        String className = type.getClassName();
        // The code must be a numeric string, or parseInt throws NumberFormatException.
        int tInt = Integer.parseInt(t);
        final int finalTInt = tInt;
        // For code 4 with word "A" and class name "B", the row shows "A(B)" and the click passes
        // "A,B".
        if (tInt == 4) {
            medicineName = value + "," + className;
            String s = value + "(" + className + ")";
            holder.tvMedicine.setText(s);
        } else if (tInt == 3) {
            // For code 3, with both common name and name valid the text is common name plus name
            // in full-width brackets; with only the common name it is that name; with no valid
            // common name it falls back to the name.
            String commonName = type.getCommonName();
            boolean validCommon = StringUtil.isValid(commonName);
            if (!validCommon) {
                medicineName = type.getName();
                holder.tvMedicine.setText(type.getName());
            } else {
                if (StringUtil.isValid(type.getName())) {
                    String medicine_name = type.getCommonName() + "（" + type.getName() + "）";
                    medicineName = medicine_name;
                    holder.tvMedicine.setText(medicine_name);
                } else {
                    holder.tvMedicine.setText(commonName);
                    medicineName = commonName;
                }
            }
        } else {
            medicineName = value;
            holder.tvMedicine.setText(value);
        }
        final String id = type.getId();
        holder.tvMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked for null here, so a null listener only disables item
                // clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(medicineName, finalTInt, id);
                }
            }
        });

    }

    /**
     * Maps a numeric type code to its header label; codes not listed, for example 1, get the same
     * label as code 2, and a non-numeric code throws from parseInt.
     */
    private String getTypeName(String type) {
        int t = Integer.parseInt(type);
        String name = "药物相互作用";
        switch (t) {
            case 3:
                name = "药物信息";
                break;
            case 2:
                name = "药物相互作用";
                break;
            case 5:
                name = "常见病处方";
                break;
            case 6:
                name = "用药案例";
                break;
            case 4:
                name = "超说明书用药";
                break;
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return mTypeList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMedicine;
        private final View mLayout;
        private final TextView mLabelView;
        private final TextView mMoreView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMedicine = (TextView) itemView.findViewById(R.id.tv_medicine);
            mLayout = itemView.findViewById(R.id.search_type_layout);
            mLabelView = (TextView) itemView.findViewById(R.id.search_label);
            mMoreView = (TextView) itemView.findViewById(R.id.search_more_button);
        }
    }


    /**
     * onItemClick receives the composed display name, the parsed type code and the item id;
     * onMoreClick receives the header label and the raw type code string.
     */
    public interface OnItemClickListener {
        public void onItemClick(String value, int type, String id);

        public void onMoreClick(String name, String type);
    }
}
