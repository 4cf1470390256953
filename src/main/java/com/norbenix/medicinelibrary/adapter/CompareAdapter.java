/*
 * Drives a ListView of strings in which at most one row, the one at mCurrentSelect, is styled as
 * selected. Each row comes from item_compare and is cast straight to TextView, so that layout's
 * root must be a TextView. setCurrentSelect only stores the index, so the caller must refresh the
 * list (for example with notifyDataSetChanged) to see the change.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.utils.DisplayUtil;

import java.util.List;

/**
 * 左侧分类列表：每行是一个 TextView，当前选中行白底、高亮文字并带左侧标记
 */
public class CompareAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;
    /**
     * Defaults to 0, so the first row looks selected until another index is set; an index outside
     * the list highlights no row.
     */
    private int mCurrentSelect;

    public CompareAdapter(List<String> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setCurrentSelect(int currentSelect) {
        mCurrentSelect = currentSelect;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have been the selected one, so both branches below reset every styled
        // property: selection, background, text colour, drawable and padding.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_compare, parent, false);
        }
        textView.setText(mList.get(position));
        if (position == mCurrentSelect) {
            textView.setSelected(true);
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_selected));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.juxing1);
            // setCompoundDrawables draws nothing useful without explicit bounds, so the drawable
            // is sized to its intrinsic minimum here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setPadding(0, 0, 0, 0);
        } else {
            textView.setSelected(false);
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_bg));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_title));
            textView.setCompoundDrawables(null, null, null, null);
            // Unselected rows get a 5dp left inset converted to pixels, while the selected row's
            // padding is zeroed and the marker sits at the left edge.
            textView.setPadding(DisplayUtil.dip2px(mContext, 5), 0, 0, 0);
        }
        return textView;
    }
}
