/*
 * Represents an outgoing presence message whose body carries a presence string, an action string
 * and a desc. String constants named for statuses and actions are declared alongside. toJson
 * writes the three body fields under "body" in the base JSON. The full constructor fixes the
 * recipient to a constant domain string and uses the type tag "presence".
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpPresence extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpPresence.class.getSimpleName();

    /**
     * These are the exact strings written to the wire. Note that OFF_ACTION is "of", while
     * OFF_STATUS is "off", so the two are not interchangeable.
     */
    public static final String CHAT_STATUS = "chat";
    public static final String AWAY_STATUS = "away";
    public static final String BUSY_STATUS = "busy";
    public static final String DND_STATUS = "dnd";
    public static final String OFF_STATUS = "off";
    public static final String HIDE_STATUS = "hide";

    public static final String ON_ACTION = "on";
    public static final String HB_ACTION = "hb";
    public static final String OFF_ACTION = "of";
    public static final String CHG_ACTION = "chg";


    /**
     * Parameter order in the full constructor is presence, action, desc, matching the declared
     * field order.
     */
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public String presence;
        public String action;
        public String desc;

        public Body() {
        }

        public Body(String presence, String action, String desc) {
            super();
            this.presence = presence;
            this.action = action;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return "Body [presence=" + presence + ", action=" + action + ", desc=" + desc + "]";
        }

    }

    public Body body;

    public TcpUpPresence() {
        super();
    }


    /**
     * There is no recipient parameter; the recipient is always the constant domain string, and
     * body is stored by reference.
     */
    public TcpUpPresence(String aid, String from, String domain_from, String domain_to, Body body) {
        super(aid, from, domain_from, "@im.jd.com", domain_to, "presence");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpPresence [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
                + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        // A null body throws NullPointerException here, which the JSONException handler does not
        // catch, so toJson fails instead of sending an empty body.
        JSONObjectProxy bodyObject = new JSONObjectProxy();
        try {
            bodyObject.put("presence", body.presence);
            bodyObject.put("action", body.action);
            bodyObject.put("desc", body.desc);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }


        // The body goes under "body" beside whatever fields BaseMessage writes.
        JSONObjectProxy objectProxy = super.toJson();
        try {
            objectProxy.put("body", bodyObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return objectProxy;
    }
}
