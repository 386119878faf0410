/*
 * Represents a group presence message of type "presence_group_in" whose body holds a group id and
 * the sender's namecard, avatar, presence and desc. The full constructor fixes the recipient to a
 * constant domain string, so only the sender and the domains vary. toJson writes all five body
 * fields under "body" in the base JSON.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpPresenceGroupIn extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpPresenceGroupIn.class.getSimpleName();


    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public String gid;
        public String namecard;
        public String avatar;
        public String desc;
        public String presence;
        public Body() {
        }

        /**
         * The parameter order is gid, namecard, avatar, presence, desc, but the fields declare
         * desc before presence. Positional calls must follow this signature, or presence and desc
         * will be swapped.
         */
        public Body(String gid, String namecard, String avatar, String presence, String desc) {
            super();
            this.gid = gid;
            this.namecard = namecard;
            this.avatar = avatar;
            this.presence = presence;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return "Body [gid=" + gid + ",namecard=" + namecard + ",avatar=" + avatar + ",presence=" + presence + ",desc=" + desc + "]";
        }
    }


    public Body body;

    public TcpUpPresenceGroupIn() {
        super();
    }


    /**
     * There is no recipient parameter; the recipient is the constant domain string, and body is
     * stored by reference.
     */
    public TcpUpPresenceGroupIn(String aid, String from, String domain_from, String domain_to, Body body) {
        super(aid, from, domain_from, "@im.jd.com", domain_to, "presence_group_in");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpPresenceGroupIn [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
                + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        // All five fields are sent, and body must be non-null, because the NullPointerException a
        // null body causes is not caught by the JSONException handler.
        JSONObjectProxy bodyObject = new JSONObjectProxy();
        try {
            bodyObject.put("gid", body.gid);
            bodyObject.put("namecard", body.namecard);
            bodyObject.put("avatar", body.avatar);
            bodyObject.put("presence", body.presence);
            bodyObject.put("desc", body.desc);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }


        // The body object goes under "body" in the JSON BaseMessage builds from the common fields.
        JSONObjectProxy objectProxy = super.toJson();
        try {
            objectProxy.put("body", bodyObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return objectProxy;
    }
}
