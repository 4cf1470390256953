/*
 * An IOException whose message is always the same fixed text, so a thrown instance is identified
 * by its type.
 */
package com.norbenix.medicinelibrary.network;

import java.io.IOException;

/**
 * 会话过期
 */
public class SessionInvalidException extends IOException {
    @Override
    public String getMessage() {
        return "session invalid exception";
    }
}
