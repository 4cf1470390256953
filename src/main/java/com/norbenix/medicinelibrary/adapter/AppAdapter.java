/*
 * Lists App entries as item_app rows showing a title, a description and an icon. Icons are fetched
 * through Glide from each app's photo value and shown with corners rounded by GlideRoundTransform.
 * They fall back to the app mipmap while loading or when the load fails. Row views are found once
 * and then reused through the AppHolder in the row tag.
 */
package com.norbenix.medicinelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.App;
import com.norbenix.medicinelibrary.utils.GlideRoundTransform;

import java.util.List;

public class AppAdapter extends BaseAdapter {
    private List<App> mData;

    public AppAdapter(List<App> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public App getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
            convertView.setTag(new AppHolder(convertView));
        }
        AppHolder holder = (AppHolder) convertView.getTag();
        App app = getItem(position);
        holder.mContentView.setText(app.getContent());
        holder.mNameView.setText(app.getTitle());
        // Glide ties the request to the target ImageView, so a new load into a recycled row's icon
        // replaces the request started for the item it showed before. The value 8 is passed to
        // GlideRoundTransform as its rounding value.
        Glide.with(parent.getContext()).load(app.getPhoto())
                .error(R.mipmap.app)
                .placeholder(R.mipmap.app)
                .transform(new GlideRoundTransform(parent.getContext(), 8))
                .into(holder.mIconView);
        return convertView;
    }

    private class AppHolder {
        private final TextView mNameView;
        private final TextView mContentView;
        private final ImageView mIconView;

        public AppHolder(View view) {
            mNameView = (TextView) view.findViewById(R.id.item_app_name);
            mContentView = (TextView) view.findViewById(R.id.item_app_desc);
            mIconView = (ImageView) view.findViewById(R.id.item_app_icon);
        }
    }
}
