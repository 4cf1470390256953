/*
 * Lists notes in a ListView, where each row is a swipeable SwipeLayout with a front layout plus
 * edit and delete buttons. getView reuses a tagged ViewHolder and binds the title, the creation
 * time and the first photo. In type 0 it also shows the edit and delete buttons and the review
 * status. Each holder sends taps on the front layout and on both buttons to
 * NoteFragment.clickView; the note bean is stored as the tag of each tapped view, and after the
 * tap all open rows are closed. A single shared swipe listener records open rows in
 * mUnClosedLayouts, and it closes the recorded rows whenever a new row starts to open.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.norbenix.medicinelibrary.ui.fragment.NoteFragment;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.norbenix.medicinelibrary.widget.swipe.FrontLayout;
import com.norbenix.medicinelibrary.widget.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
    private List<ListItemBeanInter> list;
    private Context mContext;
    private NoteFragment mFragment;

    /**
     * Rows that are opening or open. They are added on onStartOpen and onOpen, removed on onClose,
     * and cleared by closeAllLayout. Being a set, adding the same row twice has no effect.
     */
    private HashSet<SwipeLayout> mUnClosedLayouts;

    /**
     * 0 marks the drafts page, which shows the edit and delete buttons and the review state. Other
     * values leave those views as the layout defines them.
     */
    private int type = 0;

    public NoteAdapter(Context context, List<ListItemBeanInter> list, NoteFragment fragment, int type) {
        this.mContext = context;
        this.list = list;
        this.mFragment = fragment;
        this.type = type;
        mUnClosedLayouts = new HashSet<SwipeLayout>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row's root view must be a SwipeLayout, because ViewHolder casts it to one.
            convertView = View.inflate(parent.getContext(), R.layout.item_note, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ListItemBeanInter bean = list.get(position);
        viewHolder.mTitleView.setText(bean.getTitle());
        viewHolder.mTimeView.setText(bean.getCreateTime());

        // The bean is attached as a tag so that NoteFragment.clickView can get the note back from
        // whichever view was tapped.
        viewHolder.mNoteLayout.setTag(bean);
        String photo = bean.getPhoto();
        // The photo field is a comma-separated list, and only the first path is shown, resized to
        // 76x50. For example, "a.jpg,b.jpg" loads only a.jpg.
        if(StringUtil.isValid(photo)){
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            String[] paths = photo.split(",");
            if(paths[0]!=null){
                Picasso
                        .with(mContext)
                        .load(paths[0])
                        .error(R.mipmap.morentupian)
                        .resize(76,50)
                        .placeholder(R.mipmap.morentupian)
                        .into(viewHolder.mImageView);
            }
        }else{
            // INVISIBLE rather than GONE keeps the image's space, so rows without a photo stay
            // aligned with rows that have one.
            viewHolder.mImageView.setVisibility(View.INVISIBLE);
        }
        //若是稿页面则显示审核状态，否则不显示审核状态
        if (type == 0) {
            viewHolder.mEditButton.setVisibility(View.VISIBLE);
            viewHolder.mDeleteButton.setVisibility(View.VISIBLE);
            viewHolder.mEditButton.setTag(bean);
            viewHolder.mDeleteButton.setTag(bean);

            // Status codes map as follows: 1 means passed; 4 or 5 means under review; 6 means
            // failed, and only then is the reason line shown, built from the bean's content.
            int states = bean.getStatus();
            viewHolder.mStateView.setVisibility(View.VISIBLE);
            if (states == 1) {
                viewHolder.mStateView.setText("审核通过");
                viewHolder.mStateView.setTextColor(mContext.getResources()
                        .getColor(R.color.colorStatePass));
                viewHolder.mReasonView.setVisibility(View.GONE);
            } else if (states == 4 || states == 5) {
                viewHolder.mStateView.setText("审核中");
                viewHolder.mStateView.setTextColor(mContext.getResources()
                        .getColor(R.color.colorStateKeep));
                viewHolder.mReasonView.setVisibility(View.GONE);
            } else if (states == 6) {
                viewHolder.mStateView.setText("审核失败");
                viewHolder.mStateView.setTextColor(mContext.getResources()
                        .getColor(R.color.colorStateFail));
                viewHolder.mReasonView.setVisibility(View.VISIBLE);
                String content = "未通过原因：" + bean.getContent();
                viewHolder.mReasonView.setText(content);
            }
        }
        return convertView;
    }

    /**
     * @Title: closeAllLayout
     * @Description: 关闭所有可以关闭的layout
     */
    private void closeAllLayout() {
        // Closes each recorded row with close(true, false), then empties the set so that no closed
        // row stays recorded.
        if (mUnClosedLayouts.size() != 0) {
            for (SwipeLayout layout : mUnClosedLayouts) {
                layout.close(true, false);
            }

            mUnClosedLayouts.clear();
        }
    }

    /**
     * One listener shared by every row, so all rows update the same mUnClosedLayouts set.
     */
    private SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onClose(SwipeLayout swipeLayout) {
            mUnClosedLayouts.remove(swipeLayout);
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            mUnClosedLayouts.add(swipeLayout);
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {
        }

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            // Closes every row recorded so far before recording this one, so starting a swipe on
            // one row folds the others back.
            closeAllLayout();

            mUnClosedLayouts.add(swipeLayout);
        }
    };

    /**
     * Holds one row's child views and serves as the click listener for the front layout and both
     * buttons.
     */
    private class ViewHolder implements View.OnClickListener {
        private TextView mTitleView;
        private TextView mTimeView;
        private final TextView mStateView;
        private final TextView mReasonView;
        private final ImageView mImageView;
        private final FrontLayout mNoteLayout;
        private final Button mEditButton;
        private final Button mDeleteButton;

        public ViewHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.note_title);
            mTimeView = (TextView) view.findViewById(R.id.note_date);
            mStateView = (TextView) view.findViewById(R.id.note_state);
            mReasonView = (TextView) view.findViewById(R.id.note_state_reason);
            mImageView = (ImageView) view.findViewById(R.id.note_img);
            mNoteLayout = (FrontLayout) view.findViewById(R.id.note_layout);
            mEditButton = (Button) view.findViewById(R.id.edit_button);
            mDeleteButton = (Button) view.findViewById(R.id.delete_button);

            // The inflated root is the swipe container. It is closed without animation when the
            // holder is created and given the shared listener.
            SwipeLayout layout = (SwipeLayout) view;
            layout.close(false, false);
            layout.setSwipeListener(mSwipeListener);

            mNoteLayout.setOnClickListener(this);
            mEditButton.setOnClickListener(this);
            mDeleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The fragment handles the tap first; then every open row is closed.
            mFragment.clickView(v);
            closeAllLayout();
        }
    }
}
