/*
 * Lists the strings of an array as spinner rows and shows a dot only on the row whose index equals
 * mLocation. Rows are reused through a holder stored in each view's tag, and setLocation moves the
 * dot and redraws the list.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;

public class SpinnerAdapter extends BaseAdapter {
    private String[] params;
    private Context mContext;
    private LayoutInflater mLayout;
    /**
     * Index of the marked row; a value outside 0 to length-1 marks no row.
     */
    private int mLocation;

    public SpinnerAdapter(String[] params, Context mContext, int location) {
        this.params = params;
        this.mContext = mContext;
        mLayout = LayoutInflater.from(mContext);
        mLocation = location;
    }


    @Override
    public int getCount() {
        return params.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A new row view is inflated only when none is handed back for reuse; otherwise the holder
        // saved in its tag is reused.
        ViewHolder vh = null;
        if (v == null) {
            vh = new ViewHolder();
            v = mLayout.inflate(R.layout.item_spinner, parent, false);
            vh.tvSpineear = (TextView) v.findViewById(R.id.tv_spinnear);
            vh.ivDian = (ImageView) v.findViewById(R.id.iv_dian);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        if (mLocation == position) {
            vh.ivDian.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the text stays in the same
            // place on every row.
            vh.ivDian.setVisibility(View.INVISIBLE);
        }

        vh.tvSpineear.setText(params[position]);
        return v;
    }

    /**
     * notifyDataSetChanged makes the list redraw so the dot moves to the new row at once.
     */
    public void setLocation(int location) {
        mLocation = location;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvSpineear;
        ImageView ivDian;
    }
}
