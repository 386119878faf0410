/*
 * Represents an outgoing group-file message and converts it for storage or for sending. The
 * no-argument constructor leaves body null, so callers must set body before calling toJson or
 * changToDBCanSaveMsg, because both read its fields directly. changToDBCanSaveMsg copies the base
 * fields and every body field into a new TcpUpMessageWaiterConsult and sets that object's kind
 * from the file name. toJson builds a body object and attaches it under "body" to the JSON
 * produced by BaseMessage.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.FileType;

import java.io.Serializable;

import org.json.JSONException;

public class TcpUpMessageGroupFile extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpMessageGroupFile.class.getSimpleName();
    public static final String TEXT = "text";
    public static final String VOICE = "voice";

    public static final int MODE_AUTO = 0;
    public static final int MODE_ATIFICIAL = 1;

    public Body body;

    public TcpUpMessageGroupFile() {
    }

    /**
     * Copies the base fields from msg, then takes msg's body by reference rather than cloning it,
     * so both messages share one Body and later edits to it show in both.
     */
    public void copy(TcpUpMessageGroupFile msg) {
        super.copyBaseField(this, msg);
        this.body = msg.body;
    }


    /**
     * Holds the file's details as plain strings; the seven-argument constructor does not set
     * datetime, so it stays null until assigned directly.
     */
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public String gid;
        public String name;
        public String size;
        public String type;
        public String url;
        public String desc;
        public String elapse;
        public String datetime;

        public Body() {
        }

        /**
         * Parameter order is gid, name, size, type, url, desc, elapse, matching the declared field
         * order without datetime.
         */
        public Body(String gid, String name, String size, String type, String url, String desc, String elapse) {
            super();
            this.gid = gid;
            this.name = name;
            this.size = size;
            this.type = type;
            this.url = url;
            this.desc = desc;
            this.elapse = elapse;
        }

        @Override
        public String toString() {
            return "Body [gid=" + gid + ", name=" + name + ", size=" + size + ", type=" + type + ", url=" + url
                    + ", desc=" + desc + ", elapse=" + elapse + ", datetime=" + datetime + "]";
        }
    }

    /**
     * Passes the type tag "message_group_file" to the base constructor and stores the given body
     * as is, without copying it.
     */
    public TcpUpMessageGroupFile(String aid, String from, String domain_from, String to, String domain_to, Body body) {
        super(aid, from, domain_from, to, domain_to, "message_group_file");
        this.body = body;
    }

    /**
     * 将对象转成可以数据库存储的类型
     */

    public BaseMessage changToDBCanSaveMsg() {
        // A new TcpUpMessageWaiterConsult starts with body null, so its body and ctt are created
        // below before any field is written.
        TcpUpMessageWaiterConsult msgGroupFile = new TcpUpMessageWaiterConsult();
        copyBaseField(msgGroupFile, this);
        msgGroupFile.body = new TcpUpMessageWaiterConsult.Body();
        msgGroupFile.body.ctt = new TcpUpMessageWaiterConsult.Ctt();
        // The file name is placed in ctt.D and is also copied into the name field below, so both
        // carry it.
        msgGroupFile.body.ctt.D = this.body.name;

        msgGroupFile.body.gid = this.body.gid;
        msgGroupFile.body.name = this.body.name;
        msgGroupFile.body.size = this.body.size;
        msgGroupFile.body.type = this.body.type;
        msgGroupFile.body.url = this.body.url;
        msgGroupFile.body.desc = this.body.desc;
        msgGroupFile.body.elapse = this.body.elapse;
        msgGroupFile.body.datetime = this.body.datetime;

        // FileType classifies the name; if it reports an image type, kind becomes IMAGE, and any
        // other result gives FILE. For example, a name that FileType does not treat as an image is
        // stored with kind FILE.
        int msgType = FileType.getTypeInt(msgGroupFile.body.name);
        if (FileType.isImage(msgType)) {
            msgGroupFile.body.kind = TcpUpMessageWaiterConsult.IMAGE;
        } else {
            msgGroupFile.body.kind = TcpUpMessageWaiterConsult.FILE;
        }
        return msgGroupFile;
    }


    @Override
    public String toString() {
        return "TcpUpMessageGroupFile [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
                + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + ", verForDBorUi="
                + verForDBorUi + "]";
    }

    @Override
    public JSONObjectProxy toJson() {
        // Writes gid, name, size, type, url, desc and elapse; datetime is not sent. A null body
        // throws NullPointerException here, and the JSONException handler does not catch it.
        JSONObjectProxy bodyObject = new JSONObjectProxy();
        try {
            bodyObject.put("gid", body.gid);
            bodyObject.put("name", body.name);
            bodyObject.put("size", body.size);
            bodyObject.put("type", body.type);
            bodyObject.put("url", body.url);
            bodyObject.put("desc", body.desc);
            bodyObject.put("elapse", body.elapse);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // The body object is attached under "body" to whatever JSON BaseMessage builds from the
        // common fields.
        JSONObjectProxy objectProxy = super.toJson();
        try {
            objectProxy.put("body", bodyObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return objectProxy;
    }

}
