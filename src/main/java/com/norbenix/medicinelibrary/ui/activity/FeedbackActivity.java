/*
 * Sends the text typed in the feedback box to the server along with the current user's session id.
 * A click with empty text shows a toast and sends nothing. The server reply's "msg" is always
 * shown, and the screen closes only when "success" is true. Network failures show the error
 * message in a long toast and leave the screen open.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 用户意见反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button mFeedBackCommit;
	private EditText mFeedBackContent;
	/**
	 * One map is reused for every submission, and both keys are overwritten on each click.
	 */
	private Map<String,String> mParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitles(getString(R.string.feedback));
		mFeedBackCommit = (Button) findViewById(R.id.feedback_commit);
		mFeedBackCommit.setOnClickListener(this);
		mFeedBackContent = (EditText) findViewById(R.id.feedback_content);
		mParams = new HashMap<>();
	}

	@Override
	public void onClick(View v) {
		String content = mFeedBackContent.getText().toString();
		if (content.length() > 0) {
			// The session id is read at click time from the stored user, so it matches whoever is
			// logged in when the feedback is sent.
			mParams.put("sessionId", ConstantValue.getUser().getSessionId());
			mParams.put("content", content);
			HttpUtil.getSimpleService().feedBackCommint(mParams).enqueue(new MyCallBack());
		} else {
			Toast.makeText(this, "意见不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	//请求结果回调
	private class MyCallBack extends BaseCallBack<JsonObject> {
		@Override
		public void onSuccess(Response<JsonObject> response) {
			// Reads "msg" and "success" straight from the JSON body, so the toast shows the
			// server's own wording.
			Toast.makeText(mCurrentActivity, response.body().get("msg").getAsString(), Toast.LENGTH_SHORT).show();
			if (response.body().get("success").getAsBoolean()) {
				finish();
			}
		}

		@Override
		public void onFail(String message) {
			MessageUtil.showLongToast(mCurrentActivity, message);
		}

	}
}
