/*
 * Fills a list of User rows with an avatar, a display name and a career label, using the
 * PeerHolder kept in each row's tag to avoid repeated view lookups. The name falls back from
 * nickname to userName. The career comes from the career_type string array, indexed by role type.
 * Picasso loads the avatar as a circle, and a default image is used when there is no photo.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 同行、粉丝列表的Adapter：头像、昵称和职业
 */
public class MyPeerAdapter extends BaseAdapter {
    private List<User> mData;
    private Context mContext;

    public MyPeerAdapter(List<User> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public User getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follow, parent, false);
            // The holder is created once for each inflated row and kept as its tag; reused rows
            // read it back on the next line.
            convertView.setTag(new PeerHolder(convertView));
        }
        PeerHolder holder = (PeerHolder) convertView.getTag();
        User user = getItem(position);
        String name = user.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = user.getUserName();
        }
        holder.mNameView.setText(name);
        int itype = user.getRoleType();
        String[] careers = mContext.getResources().getStringArray(R.array.career_type);
        // roleType is 1-based. With a 3-entry array, roleType 2 shows careers[1], while 0, a
        // negative value or 4 show an empty string instead of indexing out of bounds.
        holder.mProfessionView.setText(itype > 0 && itype <= careers.length ? careers[itype - 1] : "");
        String photo = user.getPhoto();
        // Rows without a photo URL still reset the image in the else branch, or a recycled row
        // would keep the previous user's avatar.
        if (photo != null && photo.length() > 0) {
            Picasso.with(mContext)
                    .load(photo)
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

    class PeerHolder {
        private final ImageView mImgView;
        private final TextView mNameView;
        private final TextView mProfessionView;

        PeerHolder(View view) {
            mImgView = (ImageView) view.findViewById(R.id.head);
            mNameView = (TextView) view.findViewById(R.id.mypeer_name);
            mProfessionView = (TextView) view.findViewById(R.id.mypeer_profession);
        }
    }
}
