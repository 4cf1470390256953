/*
 * Text-to-speech control for a voice panel, using the iFlytek SpeechSynthesizer. initPlayVoice
 * binds the panel's views and creates the synthesizer, and setContent stores the text with HTML
 * tags removed. The play button starts speech while an ObjectAnimator drives setProgress to widen
 * the panel and show the pause and stop controls. Stop, or the end of speech, halts the
 * synthesizer and reruns the same animator with isUnfold false, which shrinks the panel back to
 * the play button. initPlayVoice must run before any other method, and setContent must run before
 * play is clicked.
 */
package com.norbenix.medicinelibrary.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbenix.medicinelibrary.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;

public class PlayVoiceUtil implements View.OnClickListener {
    private String TAG = "PlayVoiceUtil";
    private ImageView ivStop;
    private ImageView ivPlay;
    private ImageView ivProgress;
    private FrameLayout flVoide;
    private ImageView ivPlayVoice;
    private ObjectAnimator animator;
    float progress = 0;
    /**
     * True while the panel is opening and false while it is closing; setProgress grows or shrinks
     * the panel based on it.
     */
    private boolean isUnfold = false;
    /**
     * Width of the bare play button, read after the first layout. The closing animation never
     * shrinks the panel below it.
     */
    private int playWidth;
    private Context mContext;
    private String content;
    private AnimationDrawable animationDrawable;
    private boolean isPlay =false;
    private String voicer = "xiaoyan";
    private SpeechSynthesizer mTts;
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;
    private String mEngineType = "cloud";

    public PlayVoiceUtil(Context mContext) {
        this.mContext = mContext;
    }

    public void initPlayVoice(View v){
        // Animates this object's "progress" property from 0 to 100, so ObjectAnimator calls
        // setProgress on each frame. The same animator is restarted for both opening and closing.
        animator = ObjectAnimator.ofFloat(PlayVoiceUtil.this, "progress",
                0, 100);
        ivStop = (ImageView) v.findViewById(R.id.iv_stop);
        ivPlay = (ImageView) v.findViewById(R.id.iv_play);
        ivProgress = (ImageView) v.findViewById(R.id.iv_progress);
        flVoide = (FrameLayout) v.findViewById(R.id.fl_video);
        ivPlayVoice = (ImageView) v.findViewById(R.id.iv_play_voice);
        ivStop.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPlayVoice.setOnClickListener(this);
        ViewTreeObserver vto = ivPlay.getViewTreeObserver();
        // The width is 0 before layout, so it is read in the first layout pass, and the listener
        // is removed right away so it runs only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivPlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                playWidth = ivPlay.getWidth();
            }

        });
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
    }

    public void setContent(String content) {
        // Removes anything between angle brackets, then every "&nbsp", so "<p>Take two</p>"
        // becomes "Take two". content must not be null.
        String regex = "\\<[^\\>]*\\>";
        this.content = content.replaceAll(regex, "").replace("&nbsp", "");
        Log.e("result","播放内容:"+this.content);
    }


    public void hidePlay() {
        flVoide.setVisibility(View.GONE);
    }

    public void showPlay() {
        flVoide.setVisibility(View.VISIBLE);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 动画属性，设置播放状态，控制播放停止按钮
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Each frame moves the width 20 pixels from its current value instead of deriving it from
        // progress, so the final size depends on how many frames run. While opening, the stop,
        // progress and pause views are shown.
        this.progress = progress;
        if (isUnfold) {
            int width = flVoide.getWidth() + 20;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flVoide.getLayoutParams();
            layoutParams.width = width;
            flVoide.setLayoutParams(layoutParams);
            ivStop.setVisibility(View.VISIBLE);
            ivProgress.setVisibility(View.VISIBLE);
            ivPlayVoice.setVisibility(View.VISIBLE);
        } else {
            // While closing, the width shrinks by 20 but never below playWidth: with a width of 60
            // and playWidth 48, 60 minus 20 is 40, so 48 is used. On the last frame, at progress
            // 100, only the play button remains.
            int width = flVoide.getWidth() - 20;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flVoide.getLayoutParams();
            if (width < playWidth) {
                layoutParams.width = playWidth;
            } else
                layoutParams.width = width;
            flVoide.setLayoutParams(layoutParams);
            ivStop.setVisibility(View.VISIBLE);
            ivProgress.setVisibility(View.GONE);
            ivPlayVoice.setVisibility(View.GONE);
            ivStop.setImageResource(R.mipmap.yuyin);
            if (progress == 100f) {
                layoutParams.width = playWidth;
                flVoide.setLayoutParams(layoutParams);
                ivStop.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                ivStop.setImageResource(R.mipmap.guanbi1);
                ivPlay.setImageResource(R.mipmap.yuyin);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Play opens the panel and starts speech. The pause button toggles pause and resume along
        // with the wave animation. Stop closes everything.
        switch (v.getId()) {
            case R.id.iv_play:
                isUnfold = true;
                animator.start();
                ivPlay.setVisibility(View.GONE);
                play();
                break;
            case R.id.iv_play_voice:
                // animationDrawable is assigned in play, which the opening click runs before this
                // button is shown.
                if (isPlay) {
                    isPlay = !(isPlay);
                    mTts.pauseSpeaking();
                    ivPlayVoice.setImageResource(R.mipmap.bofang);
                    if (animationDrawable.isRunning()){
                        animationDrawable.stop();
                    }
                }else {
                    isPlay = !(isPlay);
                    mTts.resumeSpeaking();
                    ivPlayVoice.setImageResource(R.mipmap.zanting);
                    if (!animationDrawable.isRunning()){
                        animationDrawable.start();
                    }
                }
                break;
            case R.id.iv_stop:
                cloasePlay();
                break;
        }
    }

    /**
     * 关闭播放
     */
    private void cloasePlay() {
        // Stops the wave animation and the synthesizer, then restarts the animator with isUnfold
        // false so that setProgress closes the panel.
        isPlay =false;
        if (animationDrawable.isRunning()) {
            ivProgress.setImageResource(R.mipmap.yuyin8);
            animationDrawable.stop();
        }
        mTts.stopSpeaking();
        isUnfold = false;
        animator.start();
        ivPlay.setImageResource(R.mipmap.bofang);
    }

    private void play() {
        // Flipped rather than set, so this depends on isPlay being false when play starts, which
        // stop and completion both ensure.
        isPlay = !(isPlay);
        ivPlayVoice.setImageResource(R.mipmap.zanting);
        ivProgress.setImageResource(R.drawable.volume_list);
        animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
        animationDrawable.start();
        Log.d("dialog", "弹出dialog");
        Log.d(TAG, "正在合成语音...");

        FlowerCollector.onEvent(mContext, "tts_play");
        // 设置参数
        setParam();

        // Parameters are reset and applied before each start. A failure code is only logged, and
        // the panel stays open with its animation running.
        int code = mTts.startSpeaking(content, mTtsListener);
        if (code != ErrorCode.SUCCESS) {
            Log.e(TAG, "语音合成失败,错误码: " + code);
        } else {
            Log.d("dialog", "关闭dialog");
            Log.d(TAG, "正在合成语音...");
        }
    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.e(TAG, "初始化失败,错误码：" + code);
            }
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
            // With mEngineType at its initial "cloud", this branch sets the online voice from
            // voicer, and speed, pitch and volume to 50 each.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            mTts.setParameter("speed", "50");
            mTts.setParameter("pitch", "50");
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }
        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");

        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "wav");
        // Each synthesis is also saved as wav to one fixed path on external storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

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
            // Both progress callbacks log the latest buffering and playing percentages using the
            // tts_toast_format string.
            Log.e(TAG, String.format(mContext.getString(R.string.tts_toast_format),
                    mPercentForBuffering, mPercentForPlaying));
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
            Log.e(TAG, String.format(mContext.getString(R.string.tts_toast_format),
                    mPercentForBuffering, mPercentForPlaying));
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Runs on a normal end and on an error alike: it resets the pause icon and the wave,
            // then cloasePlay stops the synthesizer and closes the panel.
            if (error == null) {
                Log.e(TAG, "播放完成");
            } else if (error != null) {
                Log.e(TAG, error.getPlainDescription(true));
            }
            isPlay = false;
            ivPlayVoice.setImageResource(R.mipmap.bofang);
            ivProgress.setImageResource(R.mipmap.yuyin8);
            animationDrawable.stop();
            cloasePlay();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Stops speech and the wave without changing icons or the panel. animationDrawable is null
     * until play has run once, hence the check.
     */
    public void stopVolume() {
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        if (animationDrawable != null){
            animationDrawable.stop();
        }
    }
}
