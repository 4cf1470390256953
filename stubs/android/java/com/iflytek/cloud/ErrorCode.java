/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: its result
 * codes.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech component is missing, so the engine cannot start. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
