/*
 * An IOException with a fixed message, so an OkHttp interceptor can throw it and callers can
 * recognise it by type.
 */
package com.norbenix.medicinelibrary.network;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
