/*
 * Builds the "iq_roster_item_move" request for the fixed recipient "@chat.example", carrying a
 * label id and a user identified through a Uid. toJson assembles the JSON from the inside out: a
 * uid object with pin, app and ct, a user object holding it, and a body object with labelId and
 * user. It then nests the result under "body" in the envelope from BaseMessage.toJson. Each level
 * tolerates nulls, and JSON errors are logged rather than thrown.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpIqRosterItemMove extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpIqRosterItemMove.class.getSimpleName();

    /** 请求体 **/
    public Body body;

    /**
     * 初始化一个新创建的 TcpUpIqRosterItemMove 对象，使其表示一个空消息。
     */
    public TcpUpIqRosterItemMove() {
    }

    /**
     * 初始化一个新创建的 TcpUpIqRosterItemMove 对象。
     *
     * @param aid
     * @param fromPin
     * @param fromAppid
     * @param toAppid
     * @param body
     */
    public TcpUpIqRosterItemMove(String aid, String fromPin, String fromAppid, String toAppid, Body body) {
        super(aid, fromPin, fromAppid, "@chat.example", toAppid, "iq_roster_item_move");
        this.body = body;
    }

    @Override public String toString() {
        return "TcpUpIqRosterItemMove [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid +
            ", mgid=" + gid + "]";
    }

    @Override public JSONObjectProxy toJson() {
        JSONObjectProxy uidObjectProxy = new JSONObjectProxy();
        try {
            // Each link of the chain is checked, so a null body, user or uid leaves the uid object
            // empty instead of failing. The three keys are written only when all three links are
            // present.
            if (body != null && body.user != null && body.user.uid != null) {
                uidObjectProxy.put("pin", body.user.uid.pin);
                uidObjectProxy.put("app", body.user.uid.app);
                uidObjectProxy.put("ct", body.user.uid.ct);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        JSONObjectProxy userObjectProxy = new JSONObjectProxy();
        try {
            // The uid object is passed to putOpt whether or not it was filled, so a missing uid
            // gives an empty nested object rather than an exception.
            userObjectProxy.putOpt("uid", uidObjectProxy);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();
        try {
            // labelId is written only when body exists. A Body from the no-arg constructor sends
            // 0.
            if (body != null) {
                bodyObjectProxy.put("labelId", body.labelId);
            }
            bodyObjectProxy.putOpt("user", userObjectProxy);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // Each inner object is completed before it is nested, and the envelope is fetched last so
        // the finished body can be added to it.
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
         * Written as "labelId" in the body JSON.
         */
        public int labelId;
        /**
         * May be null; toJson then sends an empty uid object under "user".
         */
        public User user;

        /**
         * 初始化一个新创建的 Body 对象，使其表示一个空消息。
         */
        public Body() {
        }

        /**
         * 初始化一个新创建的 Body 对象。
         *
         * @param labelId
         * @param user
         */
        public Body(int labelId, User user) {
            this.labelId = labelId;
            this.user = user;
        }

        @Override
        public String toString() {
            return "Body [labelId=" + labelId + ", user=" + user + "]";
        }
    }

    /** 请求体Body内容 **/
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The only field of User; toJson reads its pin, app and ct, and skips them if it is null.
         */
        public Uid uid;

        /**
         * 初始化一个新创建的 User 对象。
         *
         * @param uid
         */
        public User(Uid uid) {
            this.uid = uid;
        }

        /**
         * 初始化一个新创建的 User 对象，使其表示一个空消息。
         */
        public User() {
        }

        @Override
        public String toString() {
            return "User [uid=" + uid + "]";
        }
    }
}
