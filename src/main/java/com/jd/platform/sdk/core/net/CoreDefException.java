/*
 * Checked exception for network failures that carries a CoreNetError describing the condition,
 * alongside the usual message and cause.
 */
package com.jd.platform.sdk.core.net;

/**
 * 网络连接异常
 */
public class CoreDefException extends Exception {

    private static final long serialVersionUID = 1L;

    private final CoreNetError mError;

    public CoreDefException(String message, CoreNetError error, Throwable cause) {
        super(message, cause);
        mError = error;
    }

    public CoreNetError getError() {
        return mError;
    }

    @Override
    public String toString() {
        // Appends the error's text, giving for example "... (socket_error: reset)".
        return super.toString() + " (" + mError + ")";
    }
}
