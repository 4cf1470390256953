/*
 * Shows the user's error reports as swipeable rows with title, error content, time and review
 * status, using the same row layout as MyCommentAdapter. A tap on the front layout or the delete
 * button goes to CommentFragment.clickView, which can get the ListBean from the view's tag. Open
 * rows are tracked in mUnClosedLayouts, so starting to open one row closes the others.
 */
package com.norbenix.medicinelibrary.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.MyCommentBean;
import com.norbenix.medicinelibrary.ui.fragment.CommentFragment;
import com.norbenix.medicinelibrary.widget.swipe.FrontLayout;
import com.norbenix.medicinelibrary.widget.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.List;

public class MyErrorAdapter extends BaseAdapter {
    private List<MyCommentBean.ListBean> list;
    private CommentFragment mActivity;
    private HashSet<SwipeLayout> mUnClosedLayouts;

    public MyErrorAdapter(List<MyCommentBean.ListBean> list, CommentFragment activity) {
        this.list = list;
        this.mActivity = activity;
        // The swipe listener is initialised before this body runs, but it touches mUnClosedLayouts
        // only on swipe events, after construction has finished.
        mUnClosedLayouts = new HashSet<>();
    }

    private SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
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
            // Each new view gets its holder once; recycled views reuse it through the tag.
            convertView = View.inflate(parent.getContext(), R.layout.myerror_listview_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        MyCommentBean.ListBean bean = list.get(position);

        //奇数项和偶数项改变颜色
        if (position % 2 == 0) {
            // Even positions (0, 2, ...) get item_gray and odd ones item_white, reset on each bind
            // because rows are recycled.
            viewHolder.mLayoutView.setBackgroundResource(R.color.item_gray);
        } else {
            viewHolder.mLayoutView.setBackgroundResource(R.color.item_white);
        }

        // A null entry gets only the background; its text, tags and status stay as an earlier bind
        // left them.
        if (bean != null) {
            viewHolder.title.setText(bean.title);
            viewHolder.content.setText(bean.getErrorContent());
            viewHolder.time.setText(bean.getCreateTime());
            viewHolder.mLayoutView.setTag(bean);
            // Both click targets carry the bean, so clickView can identify the report from either
            // one.
            viewHolder.mDeleteButton.setTag(bean);

            int states = bean.getIstatus();
            // The reason is hidden before the state check, so only state 6 shows it on a recycled
            // row.
            viewHolder.mReasonView.setVisibility(View.GONE);
            if (states == 1) {
                viewHolder.status.setText("审核通过");
                viewHolder.status.setTextColor(parent.getResources().getColor(R.color.colorStatePass));
            } else if (states == 4 || states == 5) {
                viewHolder.status.setText("审核中");
                viewHolder.status.setTextColor(parent.getResources().getColor(R.color.colorStateKeep));
            } else if (states == 6) {
                viewHolder.status.setText("审核失败");
                viewHolder.status.setTextColor(parent.getResources().getColor(R.color.colorStateFail));

                // 显示不通过原因
                viewHolder.mReasonView.setVisibility(View.VISIBLE);
                // Plain string concatenation is used here, so a null rejectReason displays as the
                // text null after the prefix.
                String content = "未通过原因：" + bean.rejectReason;
                viewHolder.mReasonView.setText(content);
            }
        }
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView content;
        public TextView time;
        public TextView status;
        private final TextView mReasonView;
        private final RelativeLayout mLayoutView;
        private final Button mDeleteButton;

        public ViewHolder(View view) {
            // The row root must be a SwipeLayout, or this cast throws ClassCastException.
            SwipeLayout swipeLayout = (SwipeLayout) view;

            mLayoutView = (FrontLayout) view.findViewById(R.id.comment_item_layout);
            title = (TextView) view.findViewById(R.id.error_title);
            content = (TextView) view.findViewById(R.id.error_content);
            time = (TextView) view.findViewById(R.id.error_time);
            status = (TextView) view.findViewById(R.id.error_status);
            mReasonView = (TextView) view.findViewById(R.id.comment_state_reason);
            mDeleteButton = (Button) view.findViewById(R.id.delete_button);

            // Closing without animation makes a new row start shut before the shared listener is
            // attached.
            swipeLayout.close(false, false);
            swipeLayout.setSwipeListener(mSwipeListener);

            mLayoutView.setOnClickListener(this);
            mDeleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mActivity.clickView(v);
        }
    }

    private void closeAllLayout() {
        // Closes each tracked row with animation and then clears the set, so the next swipe starts
        // with no rows recorded.
        if (mUnClosedLayouts.size() != 0) {
            for (SwipeLayout SwipeLayout : mUnClosedLayouts) {
                SwipeLayout.close(true, false);
            }
            mUnClosedLayouts.clear();
        }
    }
}
