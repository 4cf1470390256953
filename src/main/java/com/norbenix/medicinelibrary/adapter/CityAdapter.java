/*
 * Shows CityBean rows in a RecyclerView as single TextViews with the getCity() text. Tapping a row
 * starts MedicineMutualChildActivity for that name. onBindViewHolder stores the bound bean as the
 * TextView's tag, and the holder's click handler reads it back, so a recycled holder always opens
 * the bean it currently shows.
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
import com.norbenix.medicinelibrary.entities.CityBean;
import com.norbenix.medicinelibrary.ui.activity.MedicineMutualChildActivity;

import java.util.List;

/**
 * 药物相互作用的药物列表（按字母分组），点击一行打开该药物的相互作用列表
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<CityBean> mDatas;

    public CityAdapter(Context context, List<CityBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CityBean bean = mDatas.get(position);
        holder.mCityView.setText(bean.getCity());
        // The tag is the only link from the click handler to the data, so it is set again on every
        // bind as holders are reused.
        holder.mCityView.setTag(bean);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mCityView;

        ViewHolder(View itemView) {
            super(itemView);
            mCityView = (TextView) itemView.findViewById(R.id.tvCity);
            mCityView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CityBean bean = (CityBean) v.getTag();
            Intent intent = new Intent(mContext, MedicineMutualChildActivity.class);
            // The next screen gets the displayed name under the key "name", not the bean's id.
            intent.putExtra("name", bean.getCity());
            mContext.startActivity(intent);
        }
    }
}
