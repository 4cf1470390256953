/*
 * Binds a list of ListItemBeanInter records to swipe-to-delete rows and keeps at most one row
 * swiped open at a time. getView fills each recycled row through a ViewHolder, which hooks the
 * row's SwipeLayout to the shared mSwipeListener and passes taps on to the owning fragment. The
 * listener and closeAllLayout share mUnClosedLayouts, the set of rows that are open or opening,
 * and starting to open any row first closes every row in that set. The type given to the
 * constructor changes per-row formatting: type 3 URL-decodes titles and type 4 shows each record's
 * content in an extra name view.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.norbenix.medicinelibrary.ui.fragment.CollectFragment;
import com.norbenix.medicinelibrary.ui.fragment.ReadFragment;
import com.norbenix.medicinelibrary.widget.swipe.SwipeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CollectHistoryAdapter extends BaseAdapter {

    private List<ListItemBeanInter> mList;
    private Context mContext;
    private Fragment mFragment;
    private int mType;
    /**
     * Rows that are open or starting to open. It is a HashSet, so adding the same layout from both
     * onStartOpen and onOpen leaves one entry.
     */
    private HashSet<SwipeLayout> mUnClosedLayouts;
    private SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener(){

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Closing the other rows before recording this one is what keeps a single row open.
            closeAllLayout();
            mUnClosedLayouts.add(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            mUnClosedLayouts.add(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mUnClosedLayouts.remove(layout);
        }
    };

    /**
     * The raw List is stored as List<ListItemBeanInter>, so each element must implement that
     * interface or getView throws a ClassCastException when it reads the element.
     */
    public CollectHistoryAdapter(Context mContext, List list, Fragment fragment , int type) {
        this.mContext = mContext;
        this.mList = list;
        this.mFragment = fragment;
        this.mUnClosedLayouts = new HashSet<SwipeLayout>();
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The holder is kept in the view's tag, so findViewById and listener setup run once per
        // inflated row and are reused on recycling.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.listitem_collecthistory, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ListItemBeanInter listItemBean  = mList.get(i);

        String titleStr = listItemBean.getTitle();
        if (mType == 3){
            // Type 3 titles are URL-encoded, so "a%20b+c" is shown as "a b c". If UTF-8 were
            // unsupported, the raw title would stay.
            try {
                titleStr = URLDecoder.decode(titleStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        holder.title.setText(titleStr);
        holder.date.setText(listItemBean.getCreateTime());
        // The bean is set as the tag of both clickable views so the fragment's clickView can tell
        // which record was tapped or deleted.
        holder.mCollectLayout.setTag(listItemBean);
        holder.mDeleteButton.setTag(listItemBean);

        // 设置笔记名称
        if(4==mType){
            holder.mNameView.setVisibility(View.VISIBLE);
            holder.mNameView.setText(listItemBean.getContent());
        }

        // Stripes rows by position: rows 0, 2 and 4 get color_f8f8f8 and odd rows get white. Both
        // branches run on every bind, so recycled rows take the stripe of their new position.
        if (i % 2 == 0){
            holder.mCollectLayout.setBackgroundResource(R.color.color_f8f8f8);
        } else {
            holder.mCollectLayout.setBackgroundResource(R.color.color_white);
        }

        return view;
    }

    /**
     * 关闭当前存在的全部侧滑删除layout
     */
    private void closeAllLayout(){
        if (mUnClosedLayouts.size() != 0){
            Iterator<SwipeLayout> iterator = mUnClosedLayouts.iterator();
            while (iterator.hasNext()){
                SwipeLayout s = iterator.next();
                s.close(true, false);
            }
            // Every tracked row is closed first, then the set is emptied so onStartOpen records
            // only the row now opening.
            mUnClosedLayouts.clear();
        }
    }

    private class ViewHolder implements View.OnClickListener {
        TextView title;
        TextView date;
        private final RelativeLayout mCollectLayout;
        private final TextView mNameView;
        private final Button mDeleteButton;

        public ViewHolder(View view) {
            // The inflated root must be a SwipeLayout. It starts closed and reports to the shared
            // listener.
            SwipeLayout swipeLayout = (SwipeLayout) view;
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.time);
            mNameView = (TextView) view.findViewById(R.id.note_belong);
            mCollectLayout = (RelativeLayout) view.findViewById(R.id.collect_history_listitem);
            mDeleteButton = (Button) view.findViewById(R.id.delete_button);
            swipeLayout.close(false, false);
            swipeLayout.setSwipeListener(mSwipeListener);
            mCollectLayout.setOnClickListener(this);
            mDeleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps go only to a ReadFragment or a CollectFragment; with any other fragment type
            // they do nothing.
            if (mFragment instanceof ReadFragment) {
                ReadFragment readFragment = (ReadFragment) mFragment;
                readFragment.clickView(v);
            } else if (mFragment instanceof CollectFragment) {
                CollectFragment collectFragment = (CollectFragment) mFragment;
                collectFragment.clickView(v);
            }
        }
    }
}
