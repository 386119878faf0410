/*
 * Builds the "iq_user_settings" request for the fixed recipient "@chat.example", carrying four
 * string settings and one boolean flag. The constructor sets the addressing and type through
 * BaseMessage. toJson writes the five body fields into a body object and nests it under "body" in
 * the envelope from BaseMessage.toJson. JSON errors are logged rather than thrown, so a partly
 * filled body can be sent.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqUserSettings extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpIqUserSettings.class.getSimpleName();

    /** 请求体 **/
    public Body body;

    /**
     * 初始化一个新创建的 TcpUpIqUserSettings 对象，使其表示一个空消息。
     */
    public TcpUpIqUserSettings() {
    }

    /**
     * 初始化一个新创建的 TcpUpIqUserSettings 对象。
     *
     * @param aid
     * @param fromPin
     * @param fromAppid
     * @param toAppid
     * @param body
     */
    public TcpUpIqUserSettings(String aid, String fromPin, String fromAppid, String toAppid, Body body) {
        super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_user_settings");
        this.body = body;
    }

    @Override public String toString() {
        return "TcpUpIqUserSettings [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid +
            ", mgid=" + gid + "]";
    }

    @Override public JSONObjectProxy toJson() {
        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();
        try {
            // All five puts share one try and run in this order, so a JSONException on one drops
            // the fields after it. For example, a failure on "avatarPre" leaves out "rule" and
            // "blockOutOffMsg". body must be non-null, or a NullPointerException escapes.
            bodyObjectProxy.put("signature", body.signature);
            bodyObjectProxy.put("visibility", body.visibility);
            bodyObjectProxy.put("avatarPre", body.avatarPre);
            bodyObjectProxy.put("rule", body.rule);
            // This is a primitive boolean, so a Body from the no-arg constructor sends false.
            bodyObjectProxy.put("blockOutOffMsg", body.blockOutOffMsg);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The envelope is taken from BaseMessage after the body is finished, and the body is added
        // to it last.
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
         * With the no-arg constructor, these four strings stay null until set, and toJson passes
         * them to put as they are.
         */
        public String signature;
        public String visibility;
        public String avatarPre;
        public String rule;
        public boolean blockOutOffMsg;

        /**
         * 初始化一个新创建的 Body 对象，使其表示一个空消息。
         */
        public Body() {
        }

        /**
         * 初始化一个新创建的 Body 对象。
         *
         * @param signature
         * @param visibility
         * @param avatarPre
         * @param rule
         * @param blockOutOffMsg
         */
        public Body(String signature, String visibility, String avatarPre, String rule, boolean blockOutOffMsg) {
            this.signature = signature;
            this.visibility = visibility;
            this.avatarPre = avatarPre;
            this.rule = rule;
            this.blockOutOffMsg = blockOutOffMsg;
        }

        @Override
        public String toString() {
            return "Body [signature=" + signature + ", visibility=" + visibility + ", avatarPre=" + avatarPre + ", rule=" + rule + ", blockOutOffMsg=" + blockOutOffMsg + "]";
        }
    }
}
