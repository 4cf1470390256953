/*
 * Lists notes written by a followed user, showing each note's title, creation time and a
 * thumbnail. The thumbnail comes from the first URL in the note's comma-separated photo string.
 * Rows are reused through a FollowNoteHolder stored in the view's tag, and even positions get the
 * color_f8f8f8 background.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.PartnerDetail;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.util.List;

/**
 * 关注者所写的笔记adapter
 */

public class FollowNoteAdapter extends BaseAdapter {
    private Context mContext;
    private List<PartnerDetail.NoteBean> mData;

    public FollowNoteAdapter(Context context, List<PartnerDetail.NoteBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PartnerDetail.NoteBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowNoteHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_note, parent, false);
            viewHolder = new FollowNoteHolder(convertView);
            convertView.setTag(viewHolder);
        }

        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.color_f8f8f8);
        }
        viewHolder = (FollowNoteHolder) convertView.getTag();

        PartnerDetail.NoteBean bean = getItem(position);
        viewHolder.mTitleView.setText(bean.getTitle());
        viewHolder.mTimeView.setText(bean.getCreateTime());
        String picPaths = bean.getPhoto();
        // StringUtil.isValid decides whether the note has a picture string to load.
        if (StringUtil.isValid(picPaths)) {
            // 回收的视图可能已被隐藏
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            // Only the first path is loaded, so "a.jpg,b.jpg" gives a thumbnail from "a.jpg".
            // String.split drops trailing empty strings, so a string made only of commas gives no
            // paths, and the length check then skips the load.
            String[] paths = picPaths.split(",");
            if (paths.length > 0) {
                // Glide shows morentupian while loading and when the load fails.
                Glide.with(mContext).load(paths[0]).error(R.mipmap.morentupian).placeholder(R.mipmap.morentupian)
                        .into(viewHolder.mImageView);
            }
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so rows with and without
            // pictures keep the same layout.
            viewHolder.mImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class FollowNoteHolder {
        private final ImageView mImageView;
        private final TextView mTitleView;
        private final TextView mTimeView;

        public FollowNoteHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.note_img);
            mTitleView = (TextView) view.findViewById(R.id.note_title);
            mTimeView = (TextView) view.findViewById(R.id.note_date);
        }
    }
}
