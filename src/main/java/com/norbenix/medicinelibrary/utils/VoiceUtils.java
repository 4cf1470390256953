/*
 * Voice dictation for a search box. playVoice clears the buffer and starts listening, and the
 * words of each partial result are appended to a shared buffer. The final result is written into
 * the EditText, and then the listener is told to search. The start of speech and any errors are
 * shown as toasts, and recognizer init only logs its code.
 */
package com.norbenix.medicinelibrary.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音输入：识别出的文字写入输入框，再回调 onSeachResult
 */
public class VoiceUtils {
    private static final String TAG = "VoiceUtils";
    private Activity mActivity;
    private EditText mEditText;
    private OnVoiceListener mListener;
    private SpeechRecognizer mIat;
    /**
     * Collects text across the several onResult calls of one session; playVoice clears it at each
     * start so sessions do not mix.
     */
    private StringBuilder mResult = new StringBuilder();

    public interface OnVoiceListener {
        void onSeachResult();
    }

    public VoiceUtils(Activity activity, EditText editText, OnVoiceListener listener) {
        mActivity = activity;
        mEditText = editText;
        mListener = listener;
        mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
    }

    /**
     * 开始听写
     */
    public void playVoice() {
        mResult.setLength(0);
        mIat.startListening(mRecognizerListener);
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            MessageUtil.showToast(mActivity, "请开始说话…");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            mResult.append(parseResult(result.getResultString()));
            // Only the last chunk completes the text; the cursor is then moved to the end so
            // further typing appends to it.
            if (isLast) {
                mEditText.setText(mResult.toString());
                mEditText.setSelection(mEditText.length());
                mListener.onSeachResult();
            }
        }

        @Override
        public void onError(SpeechError error) {
            MessageUtil.showToast(mActivity, error.getPlainDescription(true));
        }
    };

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"词"}]}]} 中每段的第一个候选词
     */
    private String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // For {"ws":[{"cw":[{"w":"感"}]},{"cw":[{"w":"冒"}]}]} this yields 感冒; on malformed JSON
            // the words read before the error are still returned.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                text.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
