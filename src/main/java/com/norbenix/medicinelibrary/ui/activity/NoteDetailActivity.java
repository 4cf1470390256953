/*
 * Shows a note's title, author, time, text and photos, and lets the user vote for it. The detail
 * call and the vote call both send the id and session parameters built by getNoteParams. The
 * detail call goes to the base class's requestDetail, and showDetail fills the views from the JSON
 * it receives. The vote goes through the base request method, with an OnReply that refreshes the
 * button from the reply's voteCount. getCollectType reports type 3 to the base class.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseDetailActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 笔记：标题、作者、时间、内容和图片（phuser/getNoteDetail），点赞（phuser/addNoteVote，
 * 每人一次），可收藏（类型 3）
 */
public class NoteDetailActivity extends BaseDetailActivity implements View.OnClickListener {
    /**
     * Its text shows the vote count, and its selected state marks whether this user has voted.
     */
    private Button mVoteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        setTitles(getString(R.string.note_detail));
        ((TextView) findViewById(R.id.note_title)).setText(mName);
        mVoteButton = (Button) findViewById(R.id.note_vote);
        mVoteButton.setOnClickListener(this);
        requestDetail(HttpUtil.getSimpleService().getNoteDetail(getNoteParams()));
    }

    /**
     * Built fresh for each call from mId and the current user's session id.
     */
    private Map<String, String> getNoteParams() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        map.put("sessionId", ConstantValue.getUser().getSessionId());
        return map;
    }

    @Override
    protected int getCollectType() {
        return 3;
    }

    @Override
    protected void showDetail(JSONObject detail) {
        mName = detail.optString("title");
        ((TextView) findViewById(R.id.note_title)).setText(mName);
        JSONObject user = detail.optJSONObject("user");
        // Uses the nickname, and falls back to userName when StringUtil.isValid rejects the
        // nickname; with no user object the author stays blank.
        String author = user == null ? "" : user.optString("nickname");
        if (!StringUtil.isValid(author) && user != null) {
            author = user.optString("userName");
        }
        ((TextView) findViewById(R.id.note_author)).setText(author);
        ((TextView) findViewById(R.id.note_time)).setText(detail.optString("createTime"));
        ((TextView) findViewById(R.id.note_content)).setText(detail.optString("content"));
        LinearLayout photos = (LinearLayout) findViewById(R.id.note_photos);
        photos.removeAllViews();
        // The photo field is split on commas into one URL per image. Pieces that
        // StringUtil.isValid rejects are skipped, and each kept piece gets its own inflated
        // ImageView, filled by Glide.
        for (String url : detail.optString("photo").split(",")) {
            if (StringUtil.isValid(url)) {
                ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.item_note_photo, photos, false);
                photos.addView(image);
                Glide.with(this).load(url).into(image);
            }
        }
        showVote(detail.optInt("voteCount"), detail.optBoolean("isVote"));
    }

    private void showVote(int count, boolean voted) {
        // The count is passed as a format argument to whichever string is chosen, and the selected
        // state carries the voted flag for styling.
        mVoteButton.setText(getString(voted ? R.string.note_voted : R.string.note_vote, count));
        mVoteButton.setSelected(voted);
    }

    /**
     * 点赞
     */
    @Override
    public void onClick(View v) {
        request(HttpUtil.getSimpleService().addVote(getNoteParams()), new OnReply() {
            @Override
            public void onReply(JSONObject object) {
                // After a successful vote the button is forced into the voted state, showing the
                // count from the reply.
                showVote(object.optInt("voteCount"), true);
            }
        });
    }
}
