/*
 * Shows Topic items either as a topic list (type 0) or as a comment list (any other type). The
 * same mode field picks the inflated layout, the views the holder looks up, and the fields filled
 * on bind, so the three stay in step. A tap anywhere on a row passes that Topic to the shared
 * TopicItemListener.
 */
package com.norbenix.medicinelibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Topic;
import com.norbenix.medicinelibrary.ui.fragment.TopicFragment;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {

  private final TopicFragment.TopicItemListener mListener;
  private List<Topic> mData;

  /**
   * Set only in the constructor; changing it later would make binding look for views the holder
   * never found.
   */
  private int type=0;//0：主题列表 1：评论列表

  public TopicAdapter(List<Topic> items, TopicFragment.TopicItemListener listener,int type) {
    mData = items;
    mListener = listener;
    this.type = type;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view=null;
    if(type==0){
       view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent,false);
    }else{
       view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent,false);
    }

    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  @Override public void onBindViewHolder(final ViewHolder holder, int position) {
    final Topic topic = mData.get(position);
    String photo = topic.getPhoto();

    if (type == 0) {
      // The photo must not be null, since its length is read. With an empty photo the pending
      // Picasso request is cancelled, so an earlier load cannot land in a recycled row.
      if (photo.length() > 0) {
        Picasso.with(holder.mPhotoView.getContext()).load(photo).resize(76, 50)
            .error(R.mipmap.morentupian).placeholder(R.mipmap.morentupian).into(holder.mPhotoView);
      } else {
        Picasso.with(holder.mPhotoView.getContext()).cancelRequest(holder.mPhotoView);
        holder.mPhotoView.setImageDrawable(null);
      }
      // The title is shown wrapped in # marks, e.g. "Flu" becomes "#Flu#".
      String title="#"+topic.getTitle()+"#";
      holder.mTitleView.setText(title);
      holder.mContentView.setText(topic.getContent());
      holder.mReadView.setText(topic.getReadNum());
      holder.mDiscussView.setText(topic.getDiscussNum());
    }else{
      if(photo.length()>0){
        // Comment avatars are cropped to a circle at 48×48, with the default avatar for loading,
        // errors and empty photos.
        Picasso.with(holder.mPhotoView.getContext()).load(photo).transform(new CircleTransform()).resize(48, 48)
                .error(R.mipmap.morentouxiang).placeholder(R.mipmap.morentouxiang).into(holder.mPhotoView);
      }else{
        Picasso.with(holder.mPhotoView.getContext()).cancelRequest(holder.mPhotoView);
        holder.mPhotoView.setImageResource(R.mipmap.morentouxiang);
      }
      // TextUtils.isEmpty treats null and "" alike, so the login name is used when the nickname is
      // missing.
      String name = topic.getNickname();
      if(TextUtils.isEmpty(name)){
        name = topic.getName();
      }
      holder.mNameView.setText(name);

      String toName = topic.getToNickname();
      if(TextUtils.isEmpty(toName)){
        toName = topic.getOtherName();
      }
      String content = topic.getContent();
      // With a reply target, the content is prefixed with a reply label and a colored "@name"
      // through Html.fromHtml; otherwise the plain content is shown.
      if(toName != null && toName.length() > 0){
        String htmlBody="回复<font color=\"#4a6895\">@" + toName + "</font>"
                + content;
        holder.mContentView.setText(Html.fromHtml(htmlBody));
      }else {
        holder.mContentView.setText(content);
      }

      holder.mTimeView.setText(topic.getTime());
    }


    // mListener may be null; rows then ignore taps.
    holder.mLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mListener != null) {
          mListener.itemClick(topic);
        }
      }
    });
  }

  @Override public int getItemCount() {
    return mData.size();
  }

  /**
   * Only the views of the current mode are looked up; those of the other mode stay null.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView mPhotoView;

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mReadView;
    private TextView mDiscussView;

    private TextView mNameView;
    private TextView mTimeView;

    private View mLayout;

    public ViewHolder(View view) {
      super(view);
      mLayout = view;
      if (type == 0) {
        mPhotoView = (ImageView) view.findViewById(R.id.topic_icon);
        mTitleView = (TextView) view.findViewById(R.id.topic_title);
        mContentView = (TextView) view.findViewById(R.id.topic_intro);
        mReadView = (TextView) view.findViewById(R.id.topic_read_num);
        mDiscussView = (TextView) view.findViewById(R.id.topic_discuss_num);
      }else{
        mPhotoView = (ImageView) view.findViewById(R.id.comment_user_icon);
        mNameView = (TextView) view.findViewById(R.id.comment_user_name);
        mTimeView = (TextView) view.findViewById(R.id.comment_time);
        mContentView = (TextView) view.findViewById(R.id.comment_content);
        // The comment layout's like and reply controls are hidden in this list.
        View like = view.findViewById(R.id.comment_like_button);
        like.setVisibility(View.GONE);
        View reply = view.findViewById(R.id.comment_reply);
        reply.setVisibility(View.GONE);
      }
    }
  }
}
