/*
 * Lists question titles from CommonStickBean list entries in a striped ListView. Each row is one
 * TextView, held by a ViewHolder stored in the view's tag.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.bean.CommonStickBean;

import java.util.List;

/**
 * 常见问题adapter
 */

public class CommonStickAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommonStickBean.ResultBean.ListBean> commonSticks;

    public CommonStickAdapter(Context mContext, List<CommonStickBean.ResultBean.ListBean> commonSticks) {
        this.mContext = mContext;
        this.commonSticks = commonSticks;
    }

    @Override
    public int getCount() {
        return commonSticks.size();
    }

    @Override
    public CommonStickBean.ResultBean.ListBean getItem(int position) {
        return commonSticks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh;
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.activity_common_stick,parent,false);
            vh.tvTitle = (TextView) v.findViewById(R.id.tv_title);

            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        CommonStickBean.ResultBean.ListBean result = getItem(position);
        // Even positions are white and odd ones color_f5f5f5. The colour is set on every bind so
        // recycled rows take the stripe of their new position.
        if (position%2 == 0) {
            vh.tvTitle.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            vh.tvTitle.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        }

        // Removes every ASCII colon, the full-width "（一）" marker and "(-)", then parses the rest
        // as HTML, so "Dosage:" shows as "Dosage". The title must not be null.
        vh.tvTitle.setText(Html.fromHtml(result.getTitle().replace(":","").replace("（一）","").replace("(-)","")));

        return v;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
