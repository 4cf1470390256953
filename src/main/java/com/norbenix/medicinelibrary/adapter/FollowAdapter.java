/*
 * Lists followed users from PartnerDetail notice beans. Each row shows the target user's avatar,
 * display name and career label. getView reuses a FollowHolder kept in the row's tag, stripes rows
 * by position, and looks up the career in the career_type string array using the user's numeric
 * type.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.PartnerDetail;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 关注者的Adapter
 */

public class FollowAdapter extends BaseAdapter {
    private Context mContext;
    private List<PartnerDetail.NoticeBean> mData;

    public FollowAdapter(Context context, List<PartnerDetail.NoticeBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PartnerDetail.NoticeBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follow, parent,
                    false);
            holder = new FollowHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (FollowHolder) convertView.getTag();
        // Both branches set a background, so a recycled row never keeps its old stripe. Even rows
        // use the literal #f8f8f8 and odd rows color_white.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        } else {
            convertView.setBackgroundResource(R.color.color_white);
        }
        PartnerDetail.NoticeBean bean = getItem(position);
        // The row shows the notice's target user from getToId, which must be non-null.
        PartnerDetail.NoticeBean.ToIdBean toIdBean = bean.getToId();
        String nickName = toIdBean.getNickname();
        // An empty nickname falls back to the user name.
        if(TextUtils.isEmpty(nickName)){
            nickName = toIdBean.getUserName();
        }
        holder.mNameView.setText(nickName);
        int itype = toIdBean.getItype();
        String[] careers = mContext.getResources().getStringArray(R.array.career_type);
        // itype counts from 1: a value of 1 shows careers[0] and 2 shows careers[1], while zero or
        // a negative value clears the text. A value larger than the array length would throw
        // ArrayIndexOutOfBoundsException.
        if (itype > 0) {
            holder.mProfessionView.setText(careers[itype - 1]);
        } else {
            holder.mProfessionView.setText("");
        }
        String picPath = toIdBean.getPhoto();
        // The photo is loaded by Picasso, cropped round and resized to 50 by 50, with the default
        // avatar as placeholder and on error. An empty or null path sets the default avatar
        // directly, so recycled rows drop old images.
        if (picPath != null && picPath.length() > 0) {
            Picasso
                    .with(parent.getContext())
                    .load(picPath)
                    .transform(new CircleTransform())
                    .resize(50, 50)
                    .placeholder(R.mipmap.morentouxiang)
                    .error(R.mipmap.morentouxiang)
                    .into(holder.mImgView);
        } else {
            holder.mImgView.setImageResource(R.mipmap.morentouxiang);
        }

        return convertView;
    }

    class FollowHolder {
        private final ImageView mImgView;
        private final TextView mNameView;
        private final TextView mProfessionView;

        public FollowHolder(View view) {
            mImgView = (ImageView) view.findViewById(R.id.head);
            mNameView = (TextView) view.findViewById(R.id.mypeer_name);
            mProfessionView = (TextView) view.findViewById(R.id.mypeer_profession);
        }
    }
}
