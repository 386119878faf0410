/*
 * Reads a list of recent contacts from a downstream JSON message into Body.contacts. parse finds
 * the body, given as an object or as a JSON string, and creates the list. It then walks the
 * contacts array and builds one Contact per element, filling kind, datetime and the app and pin
 * pair taken from each element's id object. copy lets one result take another's header fields and
 * share its Body. Errors are caught at three levels: per contact id, for the whole contacts array,
 * and for the whole message.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class TcpDownIqRecentContactGetResult extends BaseMessage {
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<Contact> contacts;

        @Override
        public String toString() {
            return "Body [contacts=" + contacts + "]";
        }

    }
    /**
     * parse sets only kind, datetime and uid on each Contact, and every other field keeps its
     * default value.
     */
    public static class Contact implements Serializable {
        private static final long serialVersionUID = 1L;
        public CharSequence cs = null;
        public String kind;
        public String datetime;
        public String gid;
        public String text;
        public String nickname;
        public String venderName;
        public String brandName;
        public String avatar;
        public String status;
        public String avatarLocal;
        public Uid uid;
        public int unReadMsgNum;

        @Override
        public String toString() {
            return "Contacts [id=" + uid + ",kind=" + kind + ", datetime="
                   + datetime + ",gid=" + gid + ",venderName=" + venderName
                   + ",status=" + status + ",avatar=" + avatar + ",nickname="
                   + nickname + ",brandName=" + brandName + ",avatarLocal="
                   + avatarLocal + "]";
        }
    }
    private static final String TAG = TcpDownIqRecentContactGetResult.class
            .getSimpleName();
    /**
     * Named kind values; parse copies kind exactly as received and does not check it against
     * these.
     */
    public static final String KIND_CUSTOMER = "customer";
    public static final String KIND_GROUP = "group";
    private static final long serialVersionUID = 1L;
    public Body body;

    /**
     * 复制基本字段和body引用
     *
     * @param bm 来源消息
     */
    public void copy(TcpDownIqRecentContactGetResult bm) {
        // Header fields go through the base helper, but the body is shared by reference, so a
        // change to the contact list through either object is seen by both.
        super.copyBaseField(this, bm);
        this.body = bm.body;
    }

    @Override
    public String toString() {
        return "TcpDownIqRecentContactGetResult [body=" + body
               + ", verForDBorUi=, id=" + id + ", aid="
               + aid + ", from=" + from + ", to=" + to + ", type=" + type
               + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public BaseMessage parse(String jsonStr) {
        super.parse(jsonStr);
        JSONObjectProxy json, bodyObjectProxy = null;
        JSONArrayPoxy contacts;
        try {
            json = new JSONObjectProxy(jsonStr);
            /** 第一级 */
            try {
                // A body that is not an object is retried as a JSON string; when that string is
                // empty, body stays null.
                bodyObjectProxy = json.getJSONObject("body");
            }
            catch (Exception e) {
                String value = json.getStringOrNull("body");
                if (!TextUtils.isEmpty(value)) {
                    bodyObjectProxy = new JSONObjectProxy(value);
                }
            }

            if (bodyObjectProxy != null) {
                // body is created before the array is read, so if reading contacts throws, body
                // remains with a null or partly built contact list.
                body = new Body();
                try {
                    contacts = bodyObjectProxy.getJSONArrayOrNull("contacts");
                    body.contacts = new ArrayList<Contact>();
                    for (int i = 0; i < contacts.length(); i++) {
                        Contact contact = new Contact();
                        JSONObjectProxy contactObjectProxy = contacts
                                .getJSONObjectOrNull(i);
                        // A null element still adds an empty Contact below. When nothing throws,
                        // this keeps body.contacts the same length and order as the JSON array.
                        if (contactObjectProxy != null) {
                            contact.kind = contactObjectProxy.getStringOrNull("kind");
                            contact.datetime = contactObjectProxy
                                    .getStringOrNull("datetime");
                            // uid is created before the id object is checked, so each Contact
                            // built from an object element has a non-null Uid, whose app and pin
                            // stay null when id is absent.
                            contact.uid = new Uid();
                            // UserID
                            try {
                                JSONObjectProxy uidObjectProxy = contactObjectProxy
                                        .getJSONObjectOrNull("id");
                                if (uidObjectProxy != null) {
                                    contact.uid.app = uidObjectProxy
                                            .getStringOrNull("app");
                                    contact.uid.pin = uidObjectProxy
                                            .getStringOrNull("pin");
                                }
                            }
                            catch (Exception e) {
                                // A failure here loses only this contact's app and pin; the
                                // Contact is still added to the list.
                                e.printStackTrace();
                            }
                        }
                        body.contacts.add(contact);
                    }

                }
                catch (Exception e) {
                    // Ends the contact loop but keeps the contacts already added and the header
                    // already parsed.
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return this;
    }
}
