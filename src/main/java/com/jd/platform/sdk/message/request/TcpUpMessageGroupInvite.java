/*
 * Represents an outgoing group-invite message carrying a group description, an invitation string
 * and a list of invitee strings. toJson builds three pieces in order: a group object, an invitee
 * array, and a body object that holds both plus the invitation. It then attaches that body under
 * "body" in the base JSON from BaseMessage. The full constructor takes no recipient; it sets a
 * fixed one itself.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class TcpUpMessageGroupInvite extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpMessageGroupInvite.class.getSimpleName();
    public Body body;

    public TcpUpMessageGroupInvite() {
        super();
    }

    /**
     * Describes the group the invite refers to; toJson sends all four fields as strings under
     * their own names.
     */
    public static class Group implements Serializable {
        private static final long serialVersionUID = 1L;
        public String gid;
        public String name;
        public String intro;
        public String kind;

        public Group() {
        }

        public Group(String gid, String name, String intro, String kind) {
            super();
            this.gid = gid;
            this.name = name;
            this.intro = intro;
            this.kind = kind;
        }

        @Override
        public String toString() {
            return "Group [gid=" + gid + ", name=" + name + ", intro=" + intro + ", kind=" + kind + "]";
        }
    }

    /**
     * Groups the invite's data; toJson turns group into a nested object and invitee into a JSON
     * array.
     */
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public Group group;
        public String invitation;
        /**
         * May be null; toJson then sends an empty array instead of failing.
         */
        public ArrayList<String> invitee;

        public Body() {
        }

        @Override
        public String toString() {
            return "Body [group=" + group + ", invitation=" + invitation + ", invitee=" + invitee + "]";
        }

        public Body(Group group, String invitation, ArrayList<String> invitee) {
            super();
            this.group = group;
            this.invitation = invitation;
            this.invitee = invitee;
        }


    }

    /**
     * There is no recipient parameter: the recipient is fixed to a constant domain string, and the
     * type tag is "message_group_invite".
     */
    public TcpUpMessageGroupInvite(String aid, String from, String domain_from, String domain_to, Body body) {
        super(aid, from, domain_from, "@im.jd.com", domain_to, "message_group_invite");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpMessageGroupInvite [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from
                + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        // body and body.group must be non-null, because a NullPointerException here is not caught
        // by the JSONException handler and escapes toJson.
        JSONObjectProxy groupObject = new JSONObjectProxy();
        try {
            groupObject.put("gid", body.group.gid);
            groupObject.put("name", body.group.name);
            groupObject.put("intro", body.group.intro);
            groupObject.put("kind", body.group.kind);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONArrayPoxy inviteeArray = new JSONArrayPoxy();
        try {

            // Elements are added in list order, and duplicates are kept; a null list leaves the
            // array empty.
            if (body.invitee != null) {
                for (String invitee : body.invitee) {
                    inviteeArray.put(invitee);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        JSONObjectProxy bodyObject = new JSONObjectProxy();
        try {
            bodyObject.put("invitation", body.invitation);
            // Both values were built just above and are never null, so putOpt always adds
            // "invitee" and "group".
            bodyObject.putOpt("invitee", inviteeArray);
            bodyObject.putOpt("group", groupObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }


        // The assembled body goes under "body" next to the fields BaseMessage writes.
        JSONObjectProxy objectProxy = super.toJson();
        try {
            objectProxy.put("body", bodyObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return objectProxy;
    }
}
