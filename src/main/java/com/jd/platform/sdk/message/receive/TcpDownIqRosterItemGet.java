/*
 * Parses a single roster item from a downstream JSON message. After the inherited parse, the body,
 * given as an object or as a JSON string, supplies namecard, gid, groupKind, labelId and ver. When
 * nested user and uid objects both exist, it also supplies app, pin and ct. Exceptions are logged,
 * and parse returns the same instance whether or not it succeeded.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqRosterItemGet extends BaseMessage {
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public String groupKind;
        public String namecard;
        public User user;
        public String gid;
        public int labelId;
        public int ver;
        @Override
        public String toString() {
            return "Body [namecard=" + namecard + ", gid=" + gid
                   + ", groupKind=" + groupKind + ", labelId=" + labelId
                   + ", ver=" + ver + ", user=" + user + "]";
        }
    }
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        public Uid uid;
        @Override
        public String toString() {
            return "User [uid=" + uid + "]";
        }
    }
    private static final String TAG = TcpDownIqRosterItemGet.class
            .getSimpleName();
    private static final long serialVersionUID = 1L;
    public Body body;

    @Override
    public String toString() {
        // The inherited gid is printed as mgid, while body.gid appears inside the Body text.
        return "TcpDownIqRosterItemGet [body=" + body + ", id=" + id + ", aid="
               + aid + ", from=" + from + ", to=" + to + ", type=" + type
               + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public BaseMessage parse(String jsonStr) {
        super.parse(jsonStr);
        JSONObjectProxy json, bodyObjectProxy = null;
        try {
            json = new JSONObjectProxy(jsonStr);
            /** 第一级 */
            try {
                // When reading body as an object throws, the string under body is parsed instead;
                // an empty string leaves body null.
                bodyObjectProxy = json.getJSONObject("body");
            }
            catch (Exception e) {
                String value = json.getStringOrNull("body");
                if (!TextUtils.isEmpty(value)) {
                    bodyObjectProxy = new JSONObjectProxy(value);
                }
            }

            if (bodyObjectProxy != null) {
                // Body is assigned before any field is read, so a getter that throws leaves a
                // partly filled Body.
                body = new Body();
                body.namecard = bodyObjectProxy.getStringOrNull("namecard");
                body.gid = bodyObjectProxy.getStringOrNull("gid");
                body.groupKind = bodyObjectProxy.getStringOrNull("groupKind");
                // labelId and ver are the only int fields and are read with the int getter; the
                // others stay strings.
                body.labelId = bodyObjectProxy.getIntOrNull("labelId");
                body.ver = bodyObjectProxy.getIntOrNull("ver");
                // UserObject
                JSONObjectProxy userObjectProxy = bodyObjectProxy.getJSONObjectOrNull("user");
                // A missing user object leaves body.user null.
                if (userObjectProxy != null) {
                    // UidObjectProxy
                    JSONObjectProxy uidObjectProxy = userObjectProxy.getJSONObjectOrNull("uid");
                    if (uidObjectProxy != null) {
                        // User and Uid are built only once uid is found too, so body.user is
                        // either null or carries a non-null uid.
                        body.user = new User();
                        body.user.uid = new Uid();
                        body.user.uid.app = uidObjectProxy.getStringOrNull("app");
                        body.user.uid.pin = uidObjectProxy.getStringOrNull("pin");
                        body.user.uid.ct = uidObjectProxy.getStringOrNull("ct");
                    }
                }
            }
        }
        catch (Exception e) {
            // Logged only; callers see the same returned instance in every case.
            Log.e(TAG, e.getMessage());
        }

        return this;
    }
}
