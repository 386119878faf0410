/*
 * Represents a receipt message that has no body of its own. The message id and group id it refers
 * to travel in the base fields mid and gid, so toJson simply returns the BaseMessage JSON.
 */
package com.jd.platform.sdk.message.request;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

public class TcpUpMessageReceipt extends BaseMessage {
    private static final long serialVersionUID = 1L;
    private static final String TAG = TcpUpMessageReceipt.class.getSimpleName();

    public TcpUpMessageReceipt() {
        super();
    }

    /**
     * The base constructor runs first with type "message_receipt", and only afterwards are mid and
     * gid assigned. The values passed here therefore replace any values the base constructor set.
     */
    public TcpUpMessageReceipt(String aid, String from, String domain_from, String to, String domain_to, String mid, String mgid) {
        super(aid, from, domain_from, to, domain_to, "message_receipt");
        this.mid = mid;
        this.gid = mgid;
    }

    @Override
    public String toString() {
        return "TcpUpMessageReceipt [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
                + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
    }


    @Override
    public JSONObjectProxy toJson() {
        return super.toJson();
    }
}
