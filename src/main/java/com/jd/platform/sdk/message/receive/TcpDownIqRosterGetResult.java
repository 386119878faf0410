/*
 * Converts a roster download into a Body holding a version number, the contact items and the
 * labels. parse finds the body, given as an object or as a JSON string, reads ver, and then walks
 * the items array and the labels array in that order, adding one entry per array index. For each
 * item it reads labelId, subscription and namecard and, when they are present, the nested user.uid
 * app and pin. A null array leaves its list empty rather than null, and any exception is logged
 * while the same instance is returned.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class TcpDownIqRosterGetResult extends BaseMessage {
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<Label> labels;

        /**
         * The body's own version, separate from the inherited ver printed by the outer toString.
         */
        public int ver;
        public ArrayList<Item> items;

        @Override
        public String toString() {
            return "Body [labelsList=" + labels + ",itemsList=" + items + "]";
        }
    }
    /**
     * parse fills labelId, subscription, namecard and user; avatar, nickname, presence, fname and
     * avatarLocal keep their defaults.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        public String namecard;
        public int labelId;
        public String subscription;
        public User user;
        public String avatar;
        public String nickname;
        public String presence;
        public String fname;
        public String avatarLocal;

        @Override
        public String toString() {
            return "Items [namecard=" + namecard + ",labelId= " + labelId
                   + ",subscription= " + subscription + ",user= " + user
                   + ",avatar= " + avatar + ",nickname= " + nickname
                   + ",fname= " + fname + ",avatarLocal= " + avatarLocal
                   + ",presence= " + presence + "]";
        }
    }
    public static class Label implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public int seq;
        public String uid;
        public String name;

        @Override
        public String toString() {
            return "Labels [id=" + id + ", name= " + name + ", seq= " + seq
                   + ", uid= " + uid + "]";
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
    private static final String TAG = TcpDownIqRosterGetResult.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    public Body body;

    @Override
    public String toString() {
        return "TcpDownIqRosterGetResult [body=" + body + ", id=" + id
                + ", aid=" + aid + ", from=" + from + ", to=" + to
                + ", type=" + type + ", ver=" + ver + ", mid=" + mid
                + ", mgid=" + gid + ", verForDBorUi=" + verForDBorUi + "]";
    }

    @Override
    public
    BaseMessage parse(String jsonStr) {
        super.parse(jsonStr);
        JSONObjectProxy json, bodyObjectProxy = null;
        JSONArrayPoxy itemsArrayProxy, labelsArrayProxy;
        try {
            json = new JSONObjectProxy(jsonStr);
            /** 第一级 */
            try {
                bodyObjectProxy = json.getJSONObject("body");
            }
            catch (Exception e) {
                String value = json.getStringOrNull("body");
                if (!TextUtils.isEmpty(value)) {
                    bodyObjectProxy = new JSONObjectProxy(value);
                }
            }

            // When neither form of body yields an object, body stays null and only the header
            // fields are set.
            if (bodyObjectProxy != null) {
                body = new Body();
                body.ver  = bodyObjectProxy.getIntOrNull("ver");

                // Items
                itemsArrayProxy = bodyObjectProxy.getJSONArrayOrNull("items");
                // The list is created before the loop, and the loop condition tests the array for
                // null, so a null array gives an empty list rather than an exception.
                body.items = new ArrayList<Item>();

                for (int i = 0; itemsArrayProxy != null && i < itemsArrayProxy.length(); i++) {
                    Item item = new Item();
                    JSONObjectProxy itemsObjectProxy = itemsArrayProxy.getJSONObjectOrNull(i);
                    // A null element still adds an Item with default fields, so body.items keeps
                    // the same length as the array.
                    if (itemsObjectProxy != null) {
                        item.labelId = itemsObjectProxy.getIntOrNull("labelId");
                        item.subscription = itemsObjectProxy.getStringOrNull("subscription");
                        item.namecard = itemsObjectProxy.getStringOrNull("namecard");
                        // user is created for every object element, but user.uid stays null unless
                        // the element has a user object.
                        item.user = new User();

                        // UserObject
                        JSONObjectProxy userObjectProxy = itemsObjectProxy.getJSONObjectOrNull("user");
                        if (userObjectProxy != null) {
                            // uid is created as soon as a user object exists, so its app and pin
                            // are null when the nested uid object is missing.
                            item.user.uid = new Uid();

                            // UserID
                            JSONObjectProxy uidObjectProxy = userObjectProxy.getJSONObjectOrNull("uid");
                            if (uidObjectProxy != null) {
                                item.user.uid.app = uidObjectProxy.getStringOrNull("app");
                                item.user.uid.pin = uidObjectProxy.getStringOrNull("pin");
                            }
                        }
                    }
                    body.items.add(item);
                }

                // Labels
                labelsArrayProxy = bodyObjectProxy.getJSONArrayOrNull("labels");
                // Labels are read only after all items are done; an exception during the items
                // loop skips this block and leaves labels null.
                body.labels = new ArrayList<Label>();
                for (int i = 0; labelsArrayProxy != null && i < labelsArrayProxy.length(); i++) {
                    Label label = new Label();
                    JSONObjectProxy labelsObjectProxy = labelsArrayProxy.getJSONObjectOrNull(i);
                    // As with items, a null element adds a default Label whose id and seq are
                    // zero.
                    if (labelsObjectProxy != null) {
                        label.id = labelsObjectProxy.getIntOrNull("id");
                        label.name = labelsObjectProxy
                                .getStringOrNull("name");
                        label.seq = labelsObjectProxy.getIntOrNull("seq");
                        label.uid = labelsObjectProxy.getStringOrNull("uid");
                    }
                    body.labels.add(label);
                }
            }
        }
        catch (Exception e) {
            // Any failure stops parsing at that point, but lists already built stay attached to
            // body.
            Log.e(TAG, e.getMessage());
        }
        return this;
    }
}
