/*
 * Represents a group presence message of type "presence_group_out" whose body holds only a group
 * id. The full constructor fixes the recipient to a constant domain string. toJson nests the id
 * under "body" in the JSON built by BaseMessage, so the common fields come from the base class.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpPresenceGroupOut extends BaseMessage {
    private static final long serialVersionUID = 1L;
    private static final String TAG = TcpUpPresenceGroupOut.class.getSimpleName();


    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public String gid;

        public Body() {
        }


        public Body(String gid) {
            super();
            this.gid = gid;
        }

        @Override
        public String toString() {
            return "Body [gid=" + gid + "]";
        }
    }

    public Body body;

    public TcpUpPresenceGroupOut() {
        super();
    }


    /**
     * There is no recipient parameter: the recipient is always the constant domain string, and the
     * given body is kept by reference.
     */
    public TcpUpPresenceGroupOut(String aid, String from, String domain_from, String domain_to, Body body) {
        super(aid, from, domain_from, "@im.jd.com", domain_to, "presence_group_out");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpPresenceGroupOut [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
                + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        // body must be non-null; the NullPointerException a null body causes escapes, since only
        // JSONException is caught. A null gid is still passed to put.
        JSONObjectProxy bodyObject = new JSONObjectProxy();
        try {
            bodyObject.put("gid", body.gid);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }


        // The single-field body is attached under "body" beside whatever fields BaseMessage
        // writes.
        JSONObjectProxy objectProxy = super.toJson();
        try {
            objectProxy.put("body", bodyObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return objectProxy;
    }
}
