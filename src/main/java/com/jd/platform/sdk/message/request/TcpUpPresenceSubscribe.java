/*
 * Builds the outgoing presence-subscribe message. The constructor passes the addressing fields and
 * the fixed type "presence_subscribe" to BaseMessage and keeps a Body. toJson puts the nickname in
 * a user object, wraps that with toDecrypt and desc in a body object, and attaches the body under
 * "body" to the JSON from BaseMessage.toJson. Body and User only hold data.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 状态订阅，属于上行会话消息。
 */
public class TcpUpPresenceSubscribe extends BaseMessage {

    /**
     * 实现序列化接口
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = TcpUpPresenceSubscribe.class.getSimpleName();

    /**
     * May be null: toJson then builds a body that holds only an empty user object.
     */
    public Body body;

    /**
     * 无参构造方法
     */
    public TcpUpPresenceSubscribe() {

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
    public TcpUpPresenceSubscribe(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body) {
        // The type string is fixed for each class, and it is what tells this message apart from
        // the other presence messages built on BaseMessage.
        super(aid, fromPin, fromAppid, toPin, toAppid, "presence_subscribe");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpPresenceSubscribe [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", body=" + body
                + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        JSONObjectProxy userObjectProxy = new JSONObjectProxy();

        // Each JSON step has its own try, so a JSONException is only logged and the later steps
        // still run; toJson never throws it.
        try {
            if (body != null && body.user != null) {
                userObjectProxy.put("nickname", body.user.nickname);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();

        try {
            if (body != null) {
                bodyObjectProxy.put("toDecrypt", body.toDecrypt);
                bodyObjectProxy.put("desc", body.desc);
            }
            // This runs even when body or body.user is null, so an empty user object is passed
            // rather than the entry being skipped.
            bodyObjectProxy.putOpt("user", userObjectProxy);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The base envelope is fetched after the body is built, and the body is attached last, to
        // whatever object BaseMessage returns.
        JSONObjectProxy objectProxy = super.toJson();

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

        /**
         * Written to JSON as toDecrypt; it stays false when the no-argument constructor is used.
         */
        public boolean toDecrypt;

        public String desc;

        public User user;

        /**
         * 无参构造方法
         */
        public Body() {

        }

        /**
         * 有参构造方法
         *
         * @param toDecrypt
         * @param desc
         * @param user
         */
        public Body(boolean toDecrypt, String desc, User user) {
            this.toDecrypt = toDecrypt;
            this.desc = desc;
            this.user = user;
        }

        @Override
        public String toString() {
            return "Body [toDecrypt=" + toDecrypt + ", desc=" + desc + ", user=" + user + "]";
        }
    }

    public static class User implements Serializable {
        /**
         * 实现序列化接口
         */
        private static final long serialVersionUID = 1L;

        public String nickname;

        /**
         * 无参构造方法
         */
        public User() {

        }

        /**
         * 有参构造方法
         *
         * @param nickname
         */
        public User(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public String toString() {
            return "User [nickname=" + nickname + "]";
        }
    }
}
