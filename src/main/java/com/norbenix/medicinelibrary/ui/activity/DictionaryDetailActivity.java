/*
 * Shows one dictionary entry: the Chinese and English names passed in the Intent, a list of
 * medicines whose name matches the entry, and a button that reads the English name aloud.
 * requestNetwork loads the medicine list once into mData, which the RecyclerView adapter shares.
 * Speech uses the iFlytek SpeechSynthesizer created in onCreate, with isPlayVoice toggling one
 * button between start and stop. The synthesizer listener resets that flag and the animation when
 * playback ends, and the back key and home button stop speech before leaving.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MedicineClassifyAdapter;
import com.norbenix.medicinelibrary.entities.ClassMedicine;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.AdvanceDecoration;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 查看字典的详情页
 */
public class DictionaryDetailActivity extends BaseActivity {
    private static String TAG = DictionaryDetailActivity.class.getSimpleName();
    @Bind(R.id.dictionary_chinese)
    TextView mChineseView;
    @Bind(R.id.dictionary_english)
    TextView mEnglishView;
    @Bind(R.id.fl_voice)
    FrameLayout flVoice;
    @Bind(R.id.iv_voice)
    ImageView ivVoice;
    /**
     * 合成对象.
     */
    private SpeechSynthesizer mTts;
    // 默认云端发音人
    private String voicer = "xiaoyan";
    // 缓冲进度
    private int mPercentForBuffering = 0;
    // 播放进度
    private int mPercentForPlaying = 0;
    // 引擎类型
    private String mEngineType = "cloud";
    private MedicineClassifyAdapter mClassifyAdapter;
    /**
     * Shared with mClassifyAdapter, so it is filled in place and then notified.
     */
    private List<ClassMedicine.ListBean> mData;
    private String mMedicineName;    //药品名称
    private AnimationDrawable animationDrawable;
    /**
     * True from the tap that starts speech until onCompleted or a second tap.
     */
    private boolean isPlayVoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // "name" holds the medicine name used for the query, and "common" holds the Chinese name
        // shown as the title.
        mMedicineName = intent.getStringExtra("name");
        String name = intent.getStringExtra("common");
        setTitles(name);
        // The prefix is added after setTitles, so the title shows the bare name.
        name = "中文：" + name;
        mChineseView.setText(name);
        String english = intent.getStringExtra("english");
        english = "英文：" + english;
        mEnglishView.setText(english);
        RecyclerView rvMedicineSpecfication = (RecyclerView) findViewById(R.id.rv_medicine_specification);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMedicineSpecfication.setLayoutManager(linearLayoutManager);
        rvMedicineSpecfication.addItemDecoration(new AdvanceDecoration(this, 1));
        mData = new ArrayList<>();
        mClassifyAdapter = new MedicineClassifyAdapter(mData, this, "", "");
        rvMedicineSpecfication.setAdapter(mClassifyAdapter);
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        requestNetwork();
    }

    public void requestNetwork() {
        showProgress(true);
        // getParams_2 always asks for page 1 with 20 items, and nothing else loads more.
        HttpUtilByW.getHttpService().getClassifyListNext(getParams_2()).enqueue(new BaseCallBack<ClassMedicine>() {
            @Override
            public void onSuccess(Response<ClassMedicine> response) {
                showProgress(false);
                ClassMedicine object = response.body();
                // Rows are appended only when the HTTP call, the body's success flag and a
                // non-null list all hold; otherwise the body's message is toasted.
                if (response.isSuccessful() && object.isSuccess() && object.getList() != null) {
                    mData.addAll(object.getList());
                } else {
                    MessageUtil.showToast(DictionaryDetailActivity.this, object.getMsg());
                }
                mClassifyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                MessageUtil.showLongToast(mCurrentActivity, message);
            }
        });
    }

    @OnClick(R.id.fl_voice)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_voice:
                // The first tap shows the progress dialog, swaps in the animated icon and starts
                // speaking; a tap while playing stops speech and the animation.
                if (!isPlayVoice) {
                    Log.d("dialog", "弹出dialog");
                    showProgress(true, "正在合成语音...");
                    isPlayVoice = true;
                    ivVoice.setImageResource(R.drawable.voice_list);
                    // The cast holds only while the image is the R.drawable.voice_list resource
                    // set on the line above.
                    animationDrawable = (AnimationDrawable) ivVoice.getDrawable();
                    animationDrawable.start();
                    FlowerCollector.onEvent(DictionaryDetailActivity.this, "tts_play");
                    String text = mEnglishView.getText().toString();
                    // Only the word is removed, so "英文：aspirin" is spoken as "：aspirin".
                    text = text.replace("英文", "");
                    // 设置参数
                    setParam();
                    int code = mTts.startSpeaking(text, mTtsListener);
                    // A non-zero code is logged and undoes the start: the dialog closes, the
                    // animation stops and the next tap starts speech again.
                    if (code != 0) {
                        Log.e(TAG, "语音合成失败,错误码: " + code);
                        showProgress(false, "正在合成语音...");
                        isPlayVoice = false;
                        animationDrawable.stop();
                        ivVoice.setImageResource(R.mipmap.bofang4);
                    } else {
                        Log.d("dialog", "关闭dialog");
                        showProgress(false, "正在合成语音...");
                    }
                } else {
                    isPlayVoice = false;
                    mTts.stopSpeaking();
                    // Reads back the drawable set when playback started, which is still the
                    // animation.
                    animationDrawable = (AnimationDrawable) ivVoice.getDrawable();
                    animationDrawable.stop();

                    ivVoice.setImageResource(R.mipmap.bofang4);
                }
                break;
        }
    }

    /**
     * Builds the query for the medicine list: the medicine name from the Intent, an empty factory
     * name, page 1 and page size 20, all as strings.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<>();
        map.put("med_name", mMedicineName);
        map.put("factory_name", "");         //生产厂家
        map.put("pageNo", String.valueOf(1));
        map.put("pageSize", String.valueOf(20));
        return map;
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                Log.e(TAG, "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.e(TAG, "开始播放");
        }

        @Override
        public void onSpeakPaused() {
            Log.e(TAG, "暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.e(TAG, "继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            mPercentForBuffering = percent;
            // Both progress values are logged together through the tts_toast_format string.
            Log.e(TAG, String.format(getString(R.string.tts_toast_format), mPercentForBuffering, mPercentForPlaying));
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
            Log.e(TAG, String.format(getString(R.string.tts_toast_format), mPercentForBuffering, mPercentForPlaying));
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                Log.e(TAG, "播放完成");
            } else if (error != null) {
                Log.e(TAG, error.getPlainDescription(true));
            }
            isPlayVoice = false;
            animationDrawable = (AnimationDrawable) ivVoice.getDrawable();
            animationDrawable.stop();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置audio保存格式和路径
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Stops speech and the animation before finishing; animationDrawable stays null if
                // nothing was ever played.
                mTts.stopSpeaking();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same cleanup for the back key, then returns the super result so the normal back
        // handling still runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mTts.stopSpeaking();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
