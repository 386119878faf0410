/*
 * Builds the outgoing presence-unsubscribed message, which carries a description and a nickname.
 * The constructor forwards the addressing fields and the fixed type "presence_unsubscribed" to
 * BaseMessage. toJson puts the nickname in a user object, puts that together with desc into a body
 * object, and attaches the body under "body" to the base JSON. It has the same shape as the
 * subscribe message but no toDecrypt flag.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpPresenceUnsubscribed extends BaseMessage {

    /**
     * 本实现序列化接口
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = TcpUpPresenceUnsubscribed.class.getSimpleName();

    /**
     * May be null: toJson then emits a body that holds only an empty user object.
     */
    public Body body;

    /**
     * 无参构造方法
     */
    public TcpUpPresenceUnsubscribed() {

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
    public TcpUpPresenceUnsubscribed(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body) {
        super(aid, fromPin, fromAppid, toPin, toAppid, "presence_unsubscribed");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpPresenceUnsubscribed [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid
                + ", mgid=" + gid + ", body=" + body + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        JSONObjectProxy userObjectProxy = new JSONObjectProxy();

        try {
            if (body != null && body.user != null) {
                userObjectProxy.put("nickname", body.user.nickname);
            }
        } catch (JSONException e) {
            // A failure here is printed as a stack trace instead of being logged under TAG. In
            // both cases the method goes on with whatever the user object holds.
            e.printStackTrace();
        }

        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();

        try {
            if (body != null) {
                bodyObjectProxy.put("desc", body.desc);
            }
            // This is attempted even when body or user is null, so the empty user object is
            // passed.
            bodyObjectProxy.putOpt("user", userObjectProxy);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // Fetched only once the body is complete. Because each step swallows its JSONException,
        // callers always get the base JSON back.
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
         * 本实现序列化接口
         */
        private static final long serialVersionUID = 1L;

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
         * @param desc
         * @param user
         */
        public Body(String desc, User user) {
            this.desc = desc;
            this.user = user;
        }

        @Override
        public String toString() {
            return "Body [desc=" + desc + ", user=" + user + "]";
        }

    }

    public static class User implements Serializable {
        /**
         * 本实现序列化接口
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
