/*
 * Turns a downstream JSON message about a group into a TcpDownIqGroupSet. parse runs the inherited
 * parse on the whole string, then finds the body and copies ten group properties into a new Body.
 * The body may arrive as a nested object or as a string holding JSON text, and both forms are
 * accepted. Any exception from the JSON work is logged and swallowed, and parse returns this
 * either way.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqGroupSet extends BaseMessage {
    /**
     * Group properties read from the message body; max is read as an int and all the others are
     * kept as strings.
     */
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String owner;
        public String notice;
        public String kind;
        public String gid;
        public String intro;
        public String created;
        public String app;
        public String approvalRule;
        public int max;

        @Override
        public String
        toString() {
            return "Body [app=" + app + ", gid=" + gid + ", name=" + name
                   + ", max=" + max + ", kind=" + kind + ", intro="
                   + intro + ", notice=" + notice + ", owner=" + owner
                   + ", approvalRule=" + approvalRule + ", created=" + created
                   + "]";
        }
    }

    private static final String TAG = TcpDownIqGroupSet.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    public Body body;

    @Override
    public String toString() {
        // The gid inherited from the base message is printed under the label mgid, which keeps it
        // apart from the Body's own gid.
        return "TcpDownIqGroupSet [body=" + body + ", id=" + id + ", aid="
               + aid + ", from=" + from + ", to=" + to + ", type=" + type
               + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public BaseMessage parse(String jsonStr) {
        // Runs before any body handling, so the inherited header fields are set even if the steps
        // below throw.
        super.parse(jsonStr);
        JSONObjectProxy json, bodySet = null;
        try {
            json = new JSONObjectProxy(jsonStr);
            try {
                // If reading body as an object throws, the fallback reads it as a string and
                // parses that text as JSON; an empty string leaves bodySet null and the body field
                // untouched.
                bodySet = json.getJSONObject("body");
            }
            catch (Exception e) {
                String value = json.getStringOrNull("body");
                if (!TextUtils.isEmpty(value)) {
                    bodySet = new JSONObjectProxy(value);
                }
            }
            if (bodySet != null) {
                // body is assigned before its fields are read, so an exception from a later getter
                // leaves a partly filled Body rather than none.
                body = new Body();
                body.app = bodySet.getStringOrNull("app");
                body.gid = bodySet.getStringOrNull("gid");
                body.name = bodySet.getStringOrNull("name");
                body.max = bodySet.getIntOrNull("max");
                body.kind = bodySet.getStringOrNull("kind");
                body.intro = bodySet.getStringOrNull("intro");
                body.notice = bodySet.getStringOrNull("notice");
                body.owner = bodySet.getStringOrNull("owner");
                body.approvalRule = bodySet.getStringOrNull("approvalRule");
                body.created = bodySet.getStringOrNull("created");
            }
        }
        catch (Exception e) {
            // Failures are only logged; the returned instance looks the same whether or not
            // parsing succeeded.
            Log.e(TAG, e.getMessage());
        }

        return this;
    }
}
