/*
 * Lists Score items (goods, or exchange orders) in a ListView. Order rows show a tracking number
 * and order state; other rows show a price and an add/delete icon whose tag is the row position,
 * and that icon's taps go to the listener given to the constructor. Tapping a row's photo wraps it
 * in a one-item ImglistEntity list and opens PhotoMagnificationActivity through the given
 * Activity. When the type string is "getShopGoodsList", the icon is replaced with the delete
 * image.
 */
package com.norbenix.medicinelibrary.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.entities.Score;
import com.norbenix.medicinelibrary.ui.activity.PhotoMagnificationActivity;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<Score> mData;
    private View.OnClickListener mListener;
    /**
     * Compared with equals on every bind, so it must not be null.
     */
    private String mType;

    public ScoreAdapter(Activity activity, List<Score> data, View.OnClickListener listener,String type) {
        this.mActivity = activity;
        this.mData = data;
        this.mListener = listener;
        this.mType = type;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange, parent, false);
            convertView.setTag(new ScoreHolder(convertView));
        }
        ScoreHolder holder = (ScoreHolder) convertView.getTag();
        Score score = getItem(position);

        holder.mScoreView.setText(String.valueOf(score.getScore()));

        // Both branches set visibility on both views, because a recycled row may switch between
        // the order and non-order layouts.
        if(score.isOrder()){
            String order = "快递单号："+score.getTrackNum();
            holder.mPriceView.setText(order);
            holder.mAddView.setVisibility(View.GONE);
            holder.mOrderState.setVisibility(View.VISIBLE);
            holder.mOrderState.setText(score.getState());
        }else{
            String price = "定价："+score.getPrice();
            holder.mPriceView.setText(price);
            holder.mAddView.setVisibility(View.VISIBLE);
            holder.mOrderState.setVisibility(View.GONE);
            // The position tag tells the shared mListener which row's icon was tapped. Order rows
            // hide the icon and leave the tag from any earlier bind.
            holder.mAddView.setTag(position);
        }

        holder.mAuthorView.setText(score.getAuthor());
        holder.mNameView.setText(score.getName());

        // The shop goods list shows a delete icon in place of the add icon.
        if(mType.equals("getShopGoodsList")){
            holder.mAddView.setImageResource(R.mipmap.shanchu22);
        }

        Glide.with(parent.getContext())
                .load(score.getPhoto())
                .placeholder(R.mipmap.morentupian)
                .error(R.mipmap.morentupian)
                .into(holder.mPhotoView);

        // A new ViewClick is created on each bind, capturing this row's position for the photo
        // tap.
        holder.mPhotoView.setOnClickListener(new ViewClick(position));

        return convertView;
    }

    private class ViewClick implements View.OnClickListener {
        private int position;

        /**
         * The no-argument constructor leaves position at 0.
         */
        public ViewClick(){};

        ViewClick(int  position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            lookPicture(position);
        }
    }
    /**
     * Opens the viewer only when the row has a valid photo string; the name becomes the viewer's
     * title.
     */
    private void lookPicture(int position) {
        Score score = mData.get(position);
        if(StringUtil.isValid(score.getPhoto())){
            lookPicture(new String[]{score.getPhoto()},score.getName());
        }
    }
    /**
     * Builds one ImglistEntity per path, using the index as its id. For example, one path gives a
     * single entity with id 0. The list and the title are passed as the "entity" and "name"
     * extras.
     */
    private void lookPicture(String[] ps,String title) {
        List<ImglistEntity> imglistEntity = new ArrayList<>();
        final int size = ps.length;
        for (int i = 0; i < size; i++) {
            ImglistEntity entity = new ImglistEntity();
            entity.setId(i);
            entity.setImga(ps[i]);
            imglistEntity.add(entity);
        }
        Intent in = new Intent(mActivity, PhotoMagnificationActivity.class);
        in.putExtra("name", title);
        // ArrayList is Serializable, so the cast holds for the list built above.
        in.putExtra("entity", (Serializable) imglistEntity);
        mActivity.startActivity(in);
    }


    private class ScoreHolder {
        private final ImageView mPhotoView;
        private final TextView mNameView;
        private final TextView mAuthorView;
        private final TextView mPriceView;
        private final TextView mScoreView;
        private final ImageView mAddView;
        private final TextView mOrderState;

        public ScoreHolder(View view) {
            mPhotoView = (ImageView) view.findViewById(R.id.exchange_photo);
            mNameView = (TextView) view.findViewById(R.id.exchange_name);
            mAuthorView = (TextView) view.findViewById(R.id.exchange_author);
            mPriceView = (TextView) view.findViewById(R.id.exchange_price);
            mScoreView = (TextView) view.findViewById(R.id.exchange_score);
            mAddView = (ImageView) view.findViewById(R.id.exchange_add_delete);
            mOrderState = (TextView)view.findViewById(R.id.order_state);
            // The add/delete listener is attached once per holder and reads the position from the
            // view's tag.
            mAddView.setOnClickListener(mListener);
        }
    }
}
