/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: the
 * engine's start-up result.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
