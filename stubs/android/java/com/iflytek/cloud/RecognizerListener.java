/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: the
 * callbacks of one listening session.
 */
package com.iflytek.cloud;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
