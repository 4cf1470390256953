/*
 * Binds a list of PartnerDetail.CollectionBean entries to rows of the follow_collect_item layout.
 * getView reuses a recycled row when one is offered. It reads that row's views from the
 * FollowCollectHolder stored in the row tag, so findViewById runs only once per inflated row. Each
 * bind fills in the title and the creation time, and shows the owner's name only when the target
 * type is 3.
 */
package com.norbenix.medicinelibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.entities.PartnerDetail;

import java.util.List;

public class FollowCollectAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged; a null list makes getCount fail.
     */
    private List<PartnerDetail.CollectionBean> mData;
    private Context mContext;

    public FollowCollectAdapter(Context context, List<PartnerDetail.CollectionBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PartnerDetail.CollectionBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_collect_item, parent, false);
            convertView.setTag(new FollowCollectHolder(convertView));
        }
        FollowCollectHolder holder = (FollowCollectHolder) convertView.getTag();
        PartnerDetail.CollectionBean bean = getItem(position);

        // Rows 0, 2, 4 and so on get the color_f8f8f8 background resource.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.color_f8f8f8);
        }
        // targetType 为 3 时，显示所属用户的名字
        if (bean.getTargetType() == 3) {
            holder.mNameView.setVisibility(View.VISIBLE);
            PartnerDetail.CollectionBean.UserBean user = bean.getUser();
            // The name text is written only when a user object is present.
            if (user != null) {
                holder.mNameView.setText(user.getUserName());
            }
        } else {
            holder.mNameView.setVisibility(View.GONE);
        }
        holder.mTimeView.setText(bean.getCreateTime());
        holder.mTitleView.setText(bean.getTitle());
        return convertView;
    }

    private class FollowCollectHolder {
        private final TextView mTitleView;
        private final TextView mTimeView;
        private final TextView mNameView;

        public FollowCollectHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.follow_collect_title);
            mTimeView = (TextView) view.findViewById(R.id.follow_collect_time);
            mNameView = (TextView) view.findViewById(R.id.follow_collect_note_belong);
        }
    }
}
