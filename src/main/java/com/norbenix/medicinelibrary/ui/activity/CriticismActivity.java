/*
 * Lets the user submit a correction note about a medicine or a disease, together with its id and
 * display name. The type extra decides which: 1 means a medicine, and any other value means a
 * disease. The send button in the title bar checks the trimmed text and posts it with the current
 * user's session id. A successful reply closes the screen.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class CriticismActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private int mType;
    private String mId;
    private EditText mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criticism);
        setTitles(getResources().getString(R.string.my_criticism));
        TextView sendButton = getRightButton();
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(getResources().getString(R.string.send));
        sendButton.setOnClickListener(this);
        TextView nameView = (TextView) findViewById(R.id.criticism_name);
        TextView nameContentView = (TextView) findViewById(R.id.criticism_name_content);
        mContentView = (EditText) findViewById(R.id.criticism_content);
        mContentView.addTextChangedListener(this);
        Intent intent = getIntent();
        // Defaults to 1, so without the extra the screen labels the item as a medicine.
        mType = intent.getIntExtra("type",1);
        mId = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        nameContentView.setText(name);
        String typeName;
        if(mType==1){
            typeName = "药品名称：";
        }else{
            typeName = "疾病名称：";
        }
        nameView.setText(typeName);
        int i = mType==1 ? R.string.criticism_medicine_hint : R.string.criticism_disease_hint;
        mContentView.setHint(i);
    }

    @Override
    public void onClick(View v) {
        // Trimmed text must be 1 to 200 characters long. For example, 201 characters after
        // trimming shows the too-long toast and nothing is sent.
        String content = mContentView.getText().toString().trim();
        if(content.length()>0){
            if(content.length()<=200){
                // The session id comes from the user held in ConstantValue and is sent with the
                // note.
                String sessionId = ConstantValue.getUser().getSessionId();
                HttpUtil.getSimpleService().addCriticism(sessionId,mType,mId,content).enqueue(new MyCallBack());
            }else {
                MessageUtil.showToast(this,"纠错内容最多200字！");
            }
        }else {
            MessageUtil.showToast(this,"请输入纠错信息！");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Warns once the box reaches 200 characters. This only shows a toast and does not cut the
        // text; onClick enforces the limit.
        if (s.length() >= 200) {
            MessageUtil.showToast(this,"纠错内容最多超过200字！");
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody>{

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            try{
                String content = response.body().string();
                boolean success = new JSONObject(content).optBoolean("success");
                // The screen closes only when the JSON reply has success set to true. Otherwise it
                // stays open so the text can be sent again.
                if(success){
                    MessageUtil.showToast(mCurrentActivity,"纠错信息提交成功，等待审核！");
                    finish();
                }else{
                    MessageUtil.showToast(mCurrentActivity,"纠错信息提交失败!");
                }
            }catch (IOException | JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            MessageUtil.showLongToast(mCurrentActivity,message);
        }
    }
}
