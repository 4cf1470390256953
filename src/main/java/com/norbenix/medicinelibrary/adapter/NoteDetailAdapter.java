/*
 * Shows a list of photo paths in a ListView-style adapter, with one ImageView per item. getView
 * reuses a tagged NoteDetailHolder, and Glide loads each path, showing the default image while
 * loading and on error.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;

import java.util.List;

public class NoteDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Photo paths or URLs, one per item, returned by getItem for the same position.
     */
    private List<String> mPhoto;

    public NoteDetailAdapter(Context context, List<String> photo) {
        this.mContext = context;
        this.mPhoto = photo;
    }

    @Override
    public int getCount() {
        return mPhoto.size();
    }

    @Override
    public String getItem(int position) {
        return mPhoto.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The item is inflated against the parent with attachToRoot false, so the parent's
            // layout params apply but the adapter view does the adding.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.note_detail_image, parent, false);
            convertView.setTag(new NoteDetailHolder(convertView));
        }

        NoteDetailHolder holder = (NoteDetailHolder) convertView.getTag();
        String path = getItem(position);
        // A fresh Glide load is started on every bind, including for recycled views, targeting the
        // holder's single ImageView.
        Glide.with(mContext)
                .load(path)
                .error(R.mipmap.morentupian)
                .placeholder(R.mipmap.morentupian)
                .into(holder.mNotePhoto);
        return convertView;
    }

    private class NoteDetailHolder {
        private final ImageView mNotePhoto;

        public NoteDetailHolder(View view) {
            mNotePhoto = (ImageView) view.findViewById(R.id.note_detail_image);
        }
    }
}
