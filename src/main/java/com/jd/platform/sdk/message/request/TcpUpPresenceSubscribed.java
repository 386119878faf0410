/*
 * Presence-subscribed message with no payload: the constructor only forwards the addressing fields
 * and the fixed type "presence_subscribed" to BaseMessage.
 */
package com.jd.platform.sdk.message.request;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

public class TcpUpPresenceSubscribed extends BaseMessage {

    /**
     * 本版本号
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = TcpUpPresenceSubscribed.class.getSimpleName();

    public TcpUpPresenceSubscribed() {

    }

    public TcpUpPresenceSubscribed(String aid, String fromPin, String fromAppid, String toPin, String toAppid) {
        super(aid, fromPin, fromAppid, toPin, toAppid, "presence_subscribed");
    }

    @Override
    public String toString() {
        return "TcpUpPresenceSubscribed [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid
                + ", mgid=" + gid + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        // Nothing is added; the result is exactly the JSON that BaseMessage.toJson builds.
        JSONObjectProxy objectProxy = super.toJson();
        return objectProxy;
    }

}
