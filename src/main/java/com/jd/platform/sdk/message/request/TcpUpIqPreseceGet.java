/*
 * Builds the outgoing "iq_presence_get" request, which carries a list of pins, and turns it into
 * JSON for sending. The constructor passes all addressing values to BaseMessage along with that
 * fixed type string. toJson builds the body object first, then takes the envelope from
 * BaseMessage.toJson and nests the body under "body". JSON errors are logged and swallowed, so a
 * partly filled object is still returned.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class TcpUpIqPreseceGet extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpIqPreseceGet.class.getSimpleName();

    /** 请求体 **/
    public Body body;

    /**
     * 初始化一个新创建的 TcpUpIqPreseceGet 对象，使其表示一个空消息。
     */
    public TcpUpIqPreseceGet() {
    }

    /**
     * 初始化一个新创建的 TcpUpIqPreseceGet 对象。
     *
     * @param aid
     * @param fromPin
     * @param fromAppid
     * @param toPin
     * @param toAppid
     * @param body
     */
    public TcpUpIqPreseceGet(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body) {
        // Unlike most requests here, the recipient pin comes from the caller; only the type string
        // is fixed.
        super(aid, fromPin, fromAppid, toPin, toAppid, "iq_presence_get");
        this.body = body;
    }

    @Override public String toString() {
        return "TcpUpIqPreseceGet [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid +
            ", mgid=" + gid + "]";
    }

    @Override public JSONObjectProxy toJson() {
        JSONObjectProxy bodyObjectProxy = new JSONObjectProxy();
        // A null body skips this block and, with the matching check below, leaves the output
        // without a "body" key. When body is set, pins must be non-null: iterating a null list
        // throws a NullPointerException, which this JSONException handler does not catch.
        if (body != null) {
            try {
                // Pins are copied one by one in list order, so ["a","b"] becomes the array
                // ["a","b"], and an empty list gives an empty array.
                JSONArrayPoxy pinsArrayPoxy = new JSONArrayPoxy();
                for (String pin : body.pins) {
                    pinsArrayPoxy.put(pin);
                }
                bodyObjectProxy.putOpt("pins", pinsArrayPoxy);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // The envelope is fetched only after the body is finished, and the body is then added to
        // it rather than to a fresh object.
        JSONObjectProxy objectProxy = super.toJson();
        if (body != null) {
            try {
                objectProxy.put("body", bodyObjectProxy);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return objectProxy;
    }

    /** 请求体 **/
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Sent as the "pins" array; toJson needs this to be non-null whenever body is set.
         */
        public ArrayList<String> pins;

        /**
         * 初始化一个新创建的 Body 对象，使其表示一个空消息。
         */
        public Body() {
        }

        /**
         * 初始化一个新创建的 Body 对象。
         *
         * @param pins
         */
        public Body(ArrayList<String> pins) {
            this.pins = pins;
        }

        @Override
        public String toString() {
            return "Body [pins=" + pins + "]";
        }
    }
}
