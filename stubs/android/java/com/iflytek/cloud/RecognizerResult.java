/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: one
 * recognition result, as JSON {"ws":[{"cw":[{"w":"word"}]}, ...]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
