/*
 * Builds the "iq_roster_label_set" request for the fixed recipient "@chat.example", whose Body
 * holds a name, an id and a seq. The constructor sets the addressing and type through BaseMessage.
 * toJson writes a body object and nests it under "body" in the envelope from BaseMessage.toJson.
 * JSON errors are logged rather than thrown.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqRosterLabelSet extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpIqRosterLabelSet.class.getSimpleName();

    /** 请求体 **/
    public Body body;

    /**
     * 初始化一个新创建的 TcpUpIqRosterLabelSet 对象，使其表示一个空消息。
     */
    public TcpUpIqRosterLabelSet() {
    }

    /**
     * 初始化一个新创建的 TcpUpIqRosterLabelSet 对象。
     *
     * @param aid
     * @param fromPin
     * @param fromAppid
     * @param toAppid
     * @param body
     */
    public TcpUpIqRosterLabelSet(String aid, String fromPin, String fromAppid, String toAppid, Body body) {
        super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_roster_label_set");
        this.body = body;
    }

    @Override public String toString() {
        return "TcpUpIqRosterLabelSet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid
            + ", mgid=" + gid + "]";
    }

    @Override public JSONObjectProxy toJson() {
        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();
        try {
            // Only name is written to the JSON body. id and seq show up in Body.toString but are
            // not sent by this method. body must be non-null, since a NullPointerException is not
            // caught.
            bodyObjectProxy.put("name", body.name);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The envelope comes from BaseMessage, and the body is added to it even if the name put
        // failed.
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

        public String name;
        /**
         * Held alongside name but not read by toJson.
         */
        public int id;
        public int seq;

        /**
         * 初始化一个新创建的 Body 对象，使其表示一个空消息。
         */
        public Body() {
        }

        /**
         * 初始化一个新创建的 Body 对象。
         *
         * @param name
         * @param id
         * @param seq
         */
        public Body(String name, int id, int seq) {
            this.name = name;
            this.id = id;
            this.seq = seq;
        }

        @Override
        public String toString() {
            return "Body [name=" + name + ", id=" + id + ", seq=" + seq + "]";
        }
    }
}
