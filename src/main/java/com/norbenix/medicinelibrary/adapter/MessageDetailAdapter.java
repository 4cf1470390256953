/*
 * Lists conversation messages in a ListView with two row layouts chosen by each Message's type.
 * Type 0 uses item_leave_message and other types use the right-hand layout. Each view records the
 * type it was built for in a keyed tag, so a recycled view of the wrong type is replaced instead
 * of rebound. Each row shows time, content and a round avatar loaded with Picasso, or the default
 * avatar when there is no photo URL.
 */
package com.norbenix.medicinelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Message;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {
    private List<Message> mData;


    public MessageDetailAdapter(List<Message> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Message getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        // Message.getType is used directly as the view type; ListView expects values from 0 to
        // getViewTypeCount() - 1, so 0 and 1 fit.
        int type = getItemViewType(position);

        // The keyed tag holds the type as an Integer, and equals compares it with the autoboxed
        // type. A view built for type 1 that is offered for a type-0 row fails the check, so a new
        // view is inflated.
        if (convertView == null || !convertView.getTag(R.layout.item_leave_message).equals(type)) {
            if (type == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_message, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_message_right, parent, false);
            }
            holder = new MessageHolder(convertView);

            // Two tags are kept: the keyed one records the layout type, and the plain one holds
            // the holder. The layout's resource id serves as the key because keyed tags need a
            // resource id.
            convertView.setTag(R.layout.item_leave_message, type);
            convertView.setTag(holder);
            
        }

        Message message = getItem(position);
        holder = (MessageHolder) convertView.getTag();
        holder.mTimeView.setText(message.getTime());
        holder.mContentView.setText(message.getContent());


        String photo = message.getPhoto();
        // A null or empty photo cancels any pending load for this recycled ImageView, so an
        // earlier request cannot overwrite the default avatar.
        if (photo != null && photo.length() > 0) {
            Picasso.with(parent.getContext())
                    .load(photo)
                    .transform(new CircleTransform())
                    .resize(40, 40)
                    .placeholder(R.mipmap.morentouxiang)
                    .error(R.mipmap.morentouxiang)
                    .into(holder.mPhotoView);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(holder.mPhotoView);
            holder.mPhotoView.setImageResource(R.mipmap.morentouxiang);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    private class MessageHolder {
        private TextView mTimeView;
        private TextView mContentView;
        private ImageView mPhotoView;

        public MessageHolder(View view) {
            mTimeView = (TextView) view.findViewById(R.id.item_leave_time);  // 时间
            mContentView = (TextView) view.findViewById(R.id.item_leave_message);    // 内容
            mPhotoView = (ImageView) view.findViewById(R.id.item_user_icon);
        }
    }
}
