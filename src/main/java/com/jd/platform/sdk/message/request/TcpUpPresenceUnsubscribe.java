/*
 * Builds the outgoing presence-unsubscribe message, whose only payload is one boolean flag. The
 * constructor forwards the addressing fields and the fixed type "presence_unsubscribe" to
 * BaseMessage and stores the Body. toJson writes the flag into a body object and attaches it under
 * "body" to the JSON from BaseMessage.toJson.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 状态退订，属于上行会话消息。
 */
public class TcpUpPresenceUnsubscribe extends BaseMessage {

    /**
     * 实现序列化接口
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = TcpUpPresenceUnsubscribe.class.getSimpleName();

    /**
     * Must be set before toJson is called: toJson reads body.both with no null check, and the
     * JSONException handlers do not catch a NullPointerException.
     */
    public Body body;

    /**
     * 无参构造方法
     */
    public TcpUpPresenceUnsubscribe() {

    }

    /**
     * 有参构造方法
     *
     * @param aid
     * @param fromPin
     * @param fromAppid
     * @param toPin
     * @param toAppid
     * @param body
     */
    public TcpUpPresenceUnsubscribe(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body) {
        super(aid, fromPin, fromAppid, toPin, toAppid, "presence_unsubscribe");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpPresenceUnsubscribe [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid
                + ", mgid=" + gid + ", body=" + body + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();

        try {
            bodyObjectProxy.put("both", body.both);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        JSONObjectProxy objectProxy = super.toJson();

        // The body is attached after the base envelope is built. If this put fails, the error is
        // logged and the base JSON is returned without a body.
        try {
            objectProxy.put("body", bodyObjectProxy);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return objectProxy;
    }

    public static class Body implements Serializable {
        /**
         * 实现序列化接口
         */
        private static final long serialVersionUID = 1L;

        public boolean both;

        /**
         * 无参构造方法
         */
        public Body() {

        }

        /**
         * 有参构造方法
         *
         * @param both
         */
        public Body(boolean both) {
            this.both = both;
        }

        @Override
        public String toString() {
            return "Body [both=" + both + "]";
        }

    }
}
