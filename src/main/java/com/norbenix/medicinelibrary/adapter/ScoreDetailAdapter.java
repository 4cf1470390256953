/*
 * Shows score history rows in a ListView, each with a name, a time and a signed score. getView
 * reuses a tagged ScoreHolder and formats the score so that gains carry an explicit plus sign.
 */
package com.norbenix.medicinelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Score;

import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {
    private List<Score> mData;

    public ScoreDetailAdapter(List<Score> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Score getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to recycle; the holder is then stored as its
        // tag and reused on later binds.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false);
            convertView.setTag(new ScoreHolder(convertView));
        }
        ScoreHolder holder = (ScoreHolder) convertView.getTag();
        Score score = getItem(position);

        int s = score.getScore();
        // Positive scores get a leading "+", while zero and negative values use plain conversion:
        // 5 becomes "+5", 0 stays "0", and -3 stays "-3".
        String s1 = s > 0 ? "+" + s : String.valueOf(s);
        holder.mScoreView.setText(s1);
        holder.mNameView.setText(score.getName());
        holder.mTimeView.setText(score.getTime());

        return convertView;
    }


    private class ScoreHolder {
        private final TextView mNameView;
        private final TextView mScoreView;
        private final TextView mTimeView;

        public ScoreHolder(View view) {
            mNameView = (TextView) view.findViewById(R.id.detail_title);
            mScoreView = (TextView) view.findViewById(R.id.detail_score);
            mTimeView = (TextView) view.findViewById(R.id.detail_time);
        }
    }
}
