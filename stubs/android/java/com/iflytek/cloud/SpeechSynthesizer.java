/*
 * Stand-in for the iFlytek cloud text-to-speech engine (com.iflytek.cloud.SpeechSynthesizer),
 * which no registry serves and which needs the vendor's cloud service. It makes no sound: it
 * reports through the listener, on the main looper, what speaking the text would report - the
 * start, buffer and speak progress up to 100 in steps, then completion - and keeps the real
 * speaking / paused state for pause, resume and stop.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Progress grows by this many percent per step, one step per STEP_MS. */
    private static final int STEP = 10;
    private static final long STEP_MS = 100;
    /**
     * The code each new engine reports to its InitListener; a test sets an error code (e.g.
     * ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) for an engine that cannot start.
     */
    public static int initCode = ErrorCode.SUCCESS;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final int init = initCode;
    private SynthesizerListener listener;
    private String text;
    private int percent;
    private boolean speaking;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!speaking || paused) {
                return;
            }
            percent = Math.min(100, percent + STEP);
            int end = text.length() * percent / 100;
            listener.onBufferProgress(percent, 0, end, null);
            listener.onSpeakProgress(percent, 0, end);
            if (percent < 100) {
                handler.postDelayed(this, STEP_MS);
            } else {
                speaking = false;
                listener.onCompleted(null);
            }
        }
    };

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            listener.onSpeakBegin();
            handler.postDelayed(step, STEP_MS);
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(synthesizer.init);
                }
            });
        }
        return synthesizer;
    }

    /** Keeps a parameter; "params" with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Answers the init code without speaking when the engine did not start. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (init != ErrorCode.SUCCESS) {
            return init;
        }
        stopSpeaking();
        this.text = text == null ? "" : text;
        this.listener = listener;
        percent = 0;
        speaking = true;
        paused = false;
        handler.post(begin);
        return ErrorCode.SUCCESS;
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacks(step);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.removeCallbacks(step);
            handler.postDelayed(step, STEP_MS);
        }
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
        handler.removeCallbacks(begin);
        handler.removeCallbacks(step);
    }

    public boolean isSpeaking() {
        return speaking;
    }
}
