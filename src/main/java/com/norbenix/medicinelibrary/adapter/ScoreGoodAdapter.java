/*
 * Shows a list of Score items in the item_exchange row layout, where each row is either an order
 * row (tracking number and state) or a goods row (price and an add/delete icon), chosen per item
 * by isOrder. The click listener passed to the constructor is attached to the add/delete icon of
 * every holder, and goods rows store their position in that icon's tag so the shared listener can
 * tell which item was tapped. Tapping a photo opens PhotoMagnificationActivity with that photo
 * wrapped in a one-element image list.
 */
package com.norbenix.medicinelibrary.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ScoreGoodAdapter extends RecyclerView.Adapter<ScoreGoodAdapter.ScoreHolder> {

  private List<Score> mData;
  /**
   * Shared by all rows and attached once per holder at creation; it has to read the view tag to
   * find the row.
   */
  private View.OnClickListener mListener;
  /**
   * Compared with "getShopGoodsList" on every bind, so it must not be null.
   */
  private String mType;
  /**
   * Used as the context for starting the photo viewer activity.
   */
  private Activity mActivity;

  public ScoreGoodAdapter(Activity activity, List<Score> data, View.OnClickListener listener,
      String type) {
    mActivity = activity;
    mData = data;
    mListener = listener;
    mType = type;
  }

  @Override public ScoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange, parent,false);
    ScoreHolder holder = new ScoreHolder(view);
    return holder;
  }

  @Override public int getItemCount() {
    return mData.size();
  }

  @Override public void onBindViewHolder(final ScoreHolder holder, int position) {
    Score score = mData.get(position);
    holder.mScoreView.setText(String.valueOf(score.getScore()));
    // Both branches set the icon and state views explicitly because a recycled holder may last
    // have shown the other kind of row.
    if (score.isOrder()) {
      String order = "快递单号：" + score.getTrackNum();
      holder.mPriceView.setText(order);
      holder.mAddView.setVisibility(View.GONE);
      holder.mOrderState.setVisibility(View.VISIBLE);
      holder.mOrderState.setText(score.getState());
    } else {
      String price = "定价：" + score.getPrice();
      holder.mPriceView.setText(price);
      holder.mAddView.setVisibility(View.VISIBLE);
      holder.mOrderState.setVisibility(View.GONE);
      // Order rows set no tag, but their icon is GONE and cannot be tapped.
      holder.mAddView.setTag(position);
    }
    holder.mAuthorView.setText(score.getAuthor());
    holder.mNameView.setText(score.getName());
    // The type is fixed for the adapter, so every row gets the same icon and no reset branch is
    // needed.
    if (mType.equals("getShopGoodsList")){
      holder.mAddView.setImageResource(R.mipmap.shanchu22);
    }
    String photo = score.getPhoto();
    // Glide shows the default image while loading and if the load fails.
    Glide.with(holder.mPhotoView.getContext()).load(photo).placeholder(R.mipmap.morentupian)
        .error(R.mipmap.morentupian).into(holder.mPhotoView);
    // A new ViewClick is made on each bind so the captured position matches the item now shown in
    // this holder.
    holder.mPhotoView.setOnClickListener(new ViewClick(position));
  }

  /**
   * Does nothing when StringUtil.isValid rejects the photo, so rows without a photo open no
   * viewer.
   */
  private void lookPicture(int position) {
    Score score = mData.get(position);
    if (StringUtil.isValid(score.getPhoto())) {
      lookPicture(new String[] { score.getPhoto() }, score.getName());
    }
  }

  /**
   * Gives each entity an id equal to its array index (0, 1, …) and passes the list under "entity"
   * and the title under "name".
   */
  private void lookPicture(String[] photos, String title) {
    List<ImglistEntity> imglistEntity = new ArrayList<>();
    int size = photos.length;
    for (int i = 0; i < size; i++) {
      ImglistEntity entity = new ImglistEntity();
      entity.setId(i);
      entity.setImga(photos[i]);
      imglistEntity.add(entity);
    }
    Intent in = new Intent(mActivity, PhotoMagnificationActivity.class);
    in.putExtra("name", title);
    in.putExtra("entity", (Serializable) imglistEntity);
    mActivity.startActivity(in);
  }

  /**
   * Keeps the row position given at bind time and opens that row's photo on click.
   */
  private class ViewClick implements View.OnClickListener{
    private int position;
    public ViewClick(){

    }
    ViewClick(int position){
      this.position = position;
    }

    @Override public void onClick(View v) {
      lookPicture(position);
    }
  }

  class ScoreHolder extends RecyclerView.ViewHolder {

    private final ImageView mPhotoView;
    private final TextView mNameView;
    private final TextView mAuthorView;
    private final TextView mPriceView;
    private final TextView mScoreView;
    private final ImageView mAddView;
    private final TextView mOrderState;

    public ScoreHolder(View view) {
      super(view);
      mPhotoView = (ImageView) view.findViewById(R.id.exchange_photo);
      mNameView = (TextView) view.findViewById(R.id.exchange_name);
      mAuthorView = (TextView) view.findViewById(R.id.exchange_author);
      mPriceView = (TextView) view.findViewById(R.id.exchange_price);
      mScoreView = (TextView) view.findViewById(R.id.exchange_score);
      mAddView = (ImageView) view.findViewById(R.id.exchange_add_delete);
      mOrderState = (TextView) view.findViewById(R.id.order_state);
      // Wired here rather than in onBindViewHolder, so the listener is set once per holder.
      mAddView.setOnClickListener(mListener);
    }
  }
}
