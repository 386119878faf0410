/*
 * Builds the "iq_roster_get" request for the fixed recipient "@chat.example", carrying a single
 * int version in its body. The constructor sets the addressing and type through BaseMessage.
 * toJson writes {"ver": ...} and nests it under "body" in the envelope from BaseMessage.toJson,
 * logging any JSON error instead of throwing.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqRosterGet extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpIqRosterGet.class.getSimpleName();

    /** 请求体 **/
    public Body body;

    /**
     * 初始化一个新创建的 TcpUpIqRosterGet 对象，使其表示一个空消息。
     */
    public TcpUpIqRosterGet() {
    }

    /**
     * 初始化一个新创建的 TcpUpIqRosterGet 对象。
     *
     * @param aid
     * @param fromPin
     * @param fromAppid
     * @param toAppid
     * @param body
     */
    public TcpUpIqRosterGet(String aid, String fromPin, String fromAppid, String toAppid, Body body) {
        super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_roster_get");
        this.body = body;
    }

    @Override public String toString() {
        return "TcpUpIqRosterGet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid +
            ", mgid=" + gid + "]";
    }

    @Override public JSONObjectProxy toJson() {
        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();
        try {
            // ver is an int, so a Body from the no-arg constructor sends "ver": 0. body itself
            // must be non-null, since a NullPointerException is not caught here.
            bodyObjectProxy.put("ver", body.ver);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The body object is attached even when the put above failed and left it empty.
        JSONObjectProxy objectProxy = super.toJson();
        try {
            objectProxy.put("body", bodyObjectProxy);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return objectProxy;
    }

    /** 请求体 **/
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This is the body's own ver, separate from the inherited message-level ver that toString
         * prints.
         */
        public int ver;

        /**
         * 初始化一个新创建的 Body 对象，使其表示一个空消息。
         */
        public Body() {
        }

        /**
         * 初始化一个新创建的 Body 对象。
         *
         * @param ver
         */
        public Body(int ver) {
            this.ver = ver;
        }

        @Override
        public String toString() {
            return "Body [ver=" + ver + "]";
        }
    }
}
