/*
 * Shows a list of Comment entities, each row holding an avatar, display name, time, content and a
 * like icon. The Context given to the constructor must also implement View.OnClickListener,
 * because every clickable child of every row gets that same listener. Each clickable child is
 * tagged with its row position so the listener can fetch the tapped Comment through getItem.
 */
package com.norbenix.medicinelibrary.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Comment;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 评论adapter
 */

public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Comment> mData;
    private View.OnClickListener mControl;

    public CommentAdapter(Context context, List<Comment> data) {
        mContext = context;
        mData = data;
        // This cast throws a ClassCastException if the context does not implement
        // View.OnClickListener.
        mControl = (View.OnClickListener) context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Comment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
            holder = new CommentHolder(convertView);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both paths, because a newly inflated row has
        // just stored its holder there.
        holder = (CommentHolder) convertView.getTag();
        Comment comment = getItem(position);

        String nickname = comment.getNickname();
        // An empty nickname falls back to the account name. The reply target below follows the
        // same rule.
        if(TextUtils.isEmpty(nickname)){
            nickname = comment.getName();
        }
        holder.mNameView.setText(nickname);
        String toNickName = comment.getToNickname();
        if(TextUtils.isEmpty(toNickName)){
            toNickName = comment.getToName();
        }
        String content = comment.getContent();
        // When there is a reply target, the text becomes the reply prefix, a coloured @name, then
        // the content, all parsed as HTML. For target "li" and content "ok" it shows the prefix,
        // "@li" in #4a6895, then "ok". Without a target, the content is set as plain text.
        if(toNickName!=null&&toNickName.length()>0){
            String html = "回复" + "<font color=\"#4a6895\">@" + toNickName + "</font>" + content;
            holder.mContentView.setText(Html.fromHtml(html));
        }else{
            holder.mContentView.setText(content);
        }
        holder.mTimeView.setText(comment.getTime());

        //设置头像
        String picUrl = comment.getPic();
        // The avatar is loaded, cropped by CircleTransform and resized to 48 by 48. The default
        // avatar shows while loading, on error, and when the URL is null or empty, so a recycled
        // row never keeps an old picture.
        if (picUrl != null && picUrl.length() > 0) {
            Picasso
                    .with(mContext)
                    .load(picUrl)
                    .transform(new CircleTransform())
                    .resize(48, 48)
                    .placeholder(R.mipmap.morentouxiang)
                    .error(R.mipmap.morentouxiang)
                    .into(holder.mIconView);

        } else {
            holder.mIconView.setImageResource(R.mipmap.morentouxiang);
        }

        //设置点赞
        boolean flag = comment.isPraise();
        // vote1 is shown when the comment's isPraise flag is set, vote otherwise.
        if (flag) {
            holder.mLikeButton.setImageResource(R.mipmap.vote1);
        } else {
            holder.mLikeButton.setImageResource(R.mipmap.vote);
        }

        holder.mLikeButton.setOnClickListener(mControl);
        holder.mReplyButton.setOnClickListener(mControl);
        holder.mContentView.setOnClickListener(mControl);
        holder.mIconView.setOnClickListener(mControl);

        // Positions are set again on every bind because recycled rows move to new positions. The
        // shared listener reads these tags to find the comment.
        holder.mContentView.setTag(position);
        holder.mIconView.setTag(position);
        holder.mLikeButton.setTag(position);
        holder.mReplyButton.setTag(position);

        return convertView;
    }

    class CommentHolder {
        private final ImageView mIconView;
        private final TextView mNameView;
        private final TextView mTimeView;
        private final TextView mContentView;
        private final ImageButton mLikeButton;
        private final ImageButton mReplyButton;

        public CommentHolder(View view) {
            mIconView = (ImageView) view.findViewById(R.id.comment_user_icon);
            mNameView = (TextView) view.findViewById(R.id.comment_user_name);
            mTimeView = (TextView) view.findViewById(R.id.comment_time);
            mContentView = (TextView) view.findViewById(R.id.comment_content);
            mLikeButton = (ImageButton) view.findViewById(R.id.comment_like_button);
            mReplyButton = (ImageButton) view.findViewById(R.id.comment_reply);
        }
    }
}
