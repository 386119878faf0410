/*
 * Immutable pair of a failure condition (timeout, server error or socket error) and a free-text
 * message.
 */
package com.jd.platform.sdk.core.net;

/**
 * 网络连接错误的类型与描述
 */
public class CoreNetError {

    public enum Condition {
        remote_server_timeout,
        remote_server_error,
        socket_error
    }

    private final Condition mCondition;
    private final String mMessage;

    public CoreNetError(Condition condition, String message) {
        mCondition = condition;
        mMessage = message;
    }

    public Condition getCondition() {
        return mCondition;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // Formats as "condition: message", which CoreDefException.toString places in parentheses.
        return mCondition + ": " + mMessage;
    }
}
