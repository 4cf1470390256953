/*
 * Backs a ListView of swipe-to-reveal message rows in one of two layouts, picked by the type
 * passed at construction. Type 0 gives a row with avatar, name and content; any other value gives
 * a row with time, title and read mark. Each row root is a SwipeLayout whose holder hooks the
 * shared swipe listener, so opening one row closes any other open rows, which are tracked in
 * mUnClosedLayouts. A tap on the front layout or the delete button closes open rows and goes to
 * the fragment's clickView, which finds the row through the position stored as the view's tag.
 */
package com.norbenix.medicinelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Message;
import com.norbenix.medicinelibrary.ui.fragment.MessageFragment;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.norbenix.medicinelibrary.widget.swipe.FrontLayout;
import com.norbenix.medicinelibrary.widget.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<Message> mData;
    /**
     * This is fixed for the adapter, so a recycled convertView always has the layout and holder
     * fields that getView expects for this type.
     */
    private int type = 0;
    private MessageFragment mFragment;
    /**
     * Holds the rows that are open or starting to open; closeAllLayout and onClose remove them.
     */
    private HashSet<SwipeLayout> mUnClosedLayouts;
    private SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            // Closing the others before recording this row keeps at most one row open, and the
            // next swipe or tap can then close it.
            closeAllLayout();
            mUnClosedLayouts.add(swipeLayout);
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            mUnClosedLayouts.add(swipeLayout);
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            mUnClosedLayouts.remove(swipeLayout);
        }
    };

    public MessageAdapter(List<Message> data, int type, MessageFragment fragment) {
        mData = data;
        this.type = type;
        mUnClosedLayouts = new HashSet<>();
        mFragment = fragment;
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

        // Only new views get a holder; recycled views keep the holder in their tag, which was
        // built for the same type.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_leave, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            }

            holder = new MessageHolder(convertView);
            convertView.setTag(holder);
        }


        // Odd positions get the light grey shade and even ones white (position 3 is grey, 4 is
        // white). Recycled rows move between positions, so this is reset on every call.
        if (position % 2 == 1) {
            convertView.setBackgroundResource(R.color.color_f8f8f8);
        } else {
            convertView.setBackgroundResource(R.color.color_white);
        }

        holder = (MessageHolder) convertView.getTag();
        Message message = getItem(position);

        if (type == 0) {
            String photo = message.getPhoto();
            // A null or empty photo skips loading. Any pending request for this recycled ImageView
            // is cancelled first, so an earlier load cannot replace the default avatar later.
            if (photo != null && photo.length() > 0) {
                Picasso.with(parent.getContext())
                        .load(photo)
                        .transform(new CircleTransform())
                        .resize(50, 50)
                        .placeholder(R.mipmap.morentouxiang)
                        .error(R.mipmap.morentouxiang)
                        .into(holder.mPhotoView);
            } else {
                Picasso.with(parent.getContext()).cancelRequest(holder.mPhotoView);
                holder.mPhotoView.setImageResource(R.mipmap.morentouxiang);
            }
            holder.mNameView.setText(message.getName());
            holder.mContentView.setText(message.getContent());
        } else {
            holder.mTimeView.setText(message.getTime());
            holder.mTitleView.setText(message.getName());
            int state = message.getReadState();
            // Read state 1 shows the mark; any other value uses INVISIBLE, which keeps the mark's
            // space so the row layout does not shift.
            if (state == 1) {
                holder.mReadView.setVisibility(View.VISIBLE);
            } else {
                holder.mReadView.setVisibility(View.INVISIBLE);
            }
        }

        // The position tag lets the fragment's clickView tell which row owns the tapped front
        // layout or delete button.
        holder.mDeleteButton.setTag(position);
        holder.mFrontLayout.setTag(position);

        return convertView;
    }

    /**
     * Closes each tracked row with close(true, false), then empties the set; with an empty set it
     * does nothing.
     */
    private void closeAllLayout() {
        if (mUnClosedLayouts.size() != 0) {
            for (SwipeLayout SwipeLayout : mUnClosedLayouts) {
                SwipeLayout.close(true, false);
            }
            mUnClosedLayouts.clear();
        }
    }

    private class MessageHolder implements View.OnClickListener {
        private Button mDeleteButton;
        private TextView mNameView;
        private TextView mContentView;
        private FrontLayout mFrontLayout;
        private ImageView mPhotoView;
        private TextView mTimeView;
        private TextView mTitleView;
        private ImageView mReadView;

        public MessageHolder(View view) {
            if (type == 0) {
                mPhotoView = (ImageView) view.findViewById(R.id.head);
                mNameView = (TextView) view.findViewById(R.id.mypeer_name);
                mContentView = (TextView) view.findViewById(R.id.mypeer_profession);
                mFrontLayout = (FrontLayout) view.findViewById(R.id.message_leave_layout);
            } else {
                mTimeView = (TextView) view.findViewById(R.id.message_time);
                mTitleView = (TextView) view.findViewById(R.id.message_title);
                mReadView = (ImageView) view.findViewById(R.id.message_read_label);
                mFrontLayout = (FrontLayout) view.findViewById(R.id.push_message_layout);
            }
            mDeleteButton = (Button) view.findViewById(R.id.delete_button);

            // The inflated root is cast to SwipeLayout, so both row layouts need one at their root
            // or this throws ClassCastException; closing without animation makes new rows start
            // shut.
            SwipeLayout swipeLayout = (SwipeLayout) view;
            swipeLayout.close(false, false);

            swipeLayout.setSwipeListener(mSwipeListener);

            mFrontLayout.setOnClickListener(this);
            mDeleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Open rows are closed before the fragment reacts, so tapping one row while another is
            // swiped open shuts that other row first.
            closeAllLayout();
            mFragment.clickView(v);
        }
    }

}
