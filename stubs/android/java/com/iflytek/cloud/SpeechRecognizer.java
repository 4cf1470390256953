/*
 * Stand-in for the iFlytek cloud speech recogniser (com.iflytek.cloud.SpeechRecognizer), which no
 * registry serves and which needs the vendor's cloud service and a microphone. It hears nothing:
 * a listening session reports, on the main looper, its begin and end and one last, empty result.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult("{\"ws\":[]}"), true);
            }
        });
        return ErrorCode.SUCCESS;
    }
}
