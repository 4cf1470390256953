/*
 * Shows a numbered list of Ask questions in item_ask rows. Question text is parsed as HTML before
 * display. A tap on a row reports that question's id to the OnItemClickListener given at
 * construction. Row views are cached in an AskHolder in the row tag.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Ask;

import java.util.List;

public class AskAdapter extends BaseAdapter {
    private List<Ask> mData;

    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public AskAdapter(Context context, List<Ask> data, OnItemClickListener onItemClickListener) {
        mContext = context;
        mData = data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Ask getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ask, parent, false);
            convertView.setTag(new AskHolder(convertView));
        }
        AskHolder holder = (AskHolder) convertView.getTag();
        final Ask ask = getItem(position);
        holder.mQuestionView.setText(Html.fromHtml(ask.getQuestion()));
        // Numbering is one-based: position 0 shows "1" and position 4 shows "5".
        holder.mAskLabel.setText(String.valueOf(position + 1));

        // A fresh listener is set on every bind, so a recycled row reports the id of the question
        // now bound to it rather than the one it showed before. With a null listener, taps do
        // nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(ask.getId());
                }
            }
        });
        return convertView;
    }

    class AskHolder {
        private final TextView mQuestionView;
        private final TextView mAskLabel;

        public AskHolder(View view) {
            mQuestionView = (TextView) view.findViewById(R.id.item_ask_question);
            mAskLabel = (TextView) view.findViewById(R.id.item_ask_label);
        }

    }

    /**
     * This callback receives the tapped question's id as a string.
     */
    public interface OnItemClickListener {
        void onItemClick(String id);
    }
}
