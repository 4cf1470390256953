/*
 * Lists Warning items with a photo, title, time and HTML-formatted content. Row views are reused
 * through a WarningHolder kept in each view's tag. Photos load through Picasso, and rows without
 * one show the default image.
 */
package com.norbenix.medicinelibrary.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Warning;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WarningAdapter extends BaseAdapter {

    private List<Warning> mData;

    public WarningAdapter(List<Warning> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Warning getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and holder lookup happen only for new views; reused views keep their holder in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warning,
                parent, false);
            convertView.setTag(new WarningHolder(convertView));
        }
        WarningHolder holder = (WarningHolder) convertView.getTag();
        Warning warning = getItem(position);
        String photo = warning.getPhoto();
        // A null or empty photo shows the default image directly instead of starting a Picasso
        // load.
        if (photo != null && photo.length() > 0) {
            // The image is resized to 76×50, and the default image is used while it loads and if
            // it fails.
            Picasso.with(parent.getContext())
                .load(photo)
                .error(R.mipmap.morentupian)
                .resize(76, 50)
                .placeholder(R.mipmap.morentupian)
                .into(holder.mPhotoView);
        } else {
            holder.mPhotoView.setImageResource(R.mipmap.morentupian);
        }
        // The content is parsed as HTML, so its markup is rendered instead of shown as text.
        holder.mContentView.setText(Html.fromHtml(warning.getContent()));
        holder.mTimeView.setText(warning.getTime());
        holder.mTitleView.setText(warning.getTitle());
        return convertView;
    }

    private class WarningHolder {
        private final ImageView mPhotoView;
        private final TextView mTitleView;
        private final TextView mContentView;
        private final TextView mTimeView;

        public WarningHolder(View view) {
            mPhotoView = (ImageView) view.findViewById(R.id.warning_photo);
            mTitleView = (TextView) view.findViewById(R.id.warning_title);
            mContentView = (TextView) view.findViewById(R.id.warning_content);
            mTimeView = (TextView) view.findViewById(R.id.warning_time);
        }
    }
}
