/*
 * An IOException carrying the message supplied by the caller, so an OkHttp interceptor can throw
 * it.
 */
package com.norbenix.medicinelibrary.network;

import java.io.IOException;

public class ResultFailException extends IOException {
    public ResultFailException(String errorMsg) {
        super(errorMsg);
    }
}
