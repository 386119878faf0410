/*
 * Represents the gateway form of a chat message, whose main value lives in a Ctt object and whose
 * kind is one of four string constants. The changTo methods copy the base fields and selected body
 * fields into a chat, group-chat, file or group-file message, and the caller picks the one that
 * matches the content. Each changTo method assumes body is set, and the chat forms also assume
 * body.ctt is set. toJson sends only duration, kind, ctt (as a JSON string) and an empty context
 * under "body". TcpUpMessageGroupFile.changToDBCanSaveMsg builds instances of this class, filling
 * gid and the file fields.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;

public class TcpUpMessageWaiterConsult extends BaseMessage {
    private static final long serialVersionUID = 1L;

    private static final String TAG = TcpUpMessageWaiterConsult.class.getSimpleName();
    /**
     * NORMAL and SOUND are the kind values that map to "text" and "voice" in the chat conversions;
     * IMAGE maps to "image", and FILE has no mapping there.
     */
    public static final String NORMAL = "normal";
    public static final String SOUND = "sound";

    public static final String IMAGE = "image";
    public static final String FILE = "file";
    public Body body;


    /**
     * Takes msg's body by reference, so the two messages share one Body afterwards.
     */
    public void copy(TcpUpMessageWaiterConsult msg) {
        super.copyBaseField(this, msg);
        this.body = msg.body;
    }

    public TcpUpMessageWaiterConsult() {
        super();
    }

    /**
     * Holds six string fields with one-letter names; the chat conversions copy D, R, G and B into
     * content, r, g and b, and toJson writes all six under their own letters.
     */
    public static class Ctt implements Serializable {
        private static final long serialVersionUID = 1L;
        public String D;
        public String R;
        public String G;
        public String B;
        public String F;
        public String S;

        public Ctt() {
        }

        public Ctt(String D) {
            super();
            this.D = D;
        }

        public Ctt(String D, String R, String G, String B, String F, String S) {
            super();
            this.D = D;
            this.R = R;
            this.G = G;
            this.B = B;
            this.F = F;
            this.S = S;
        }

        @Override
        public String toString() {
            return "Body [D=" + D + ", R=" + R + ", G=" + G + ", B=" + B + " ,F=" + F + " , S=" + S + "]";
        }
    }

    /**
     * Has no fields; toJson always sends an empty object under "context", whatever body.context
     * holds.
     */
    public static class Context implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Combines the chat-style fields (font, color, mode, style, duration) with the file-style
     * fields (name, url, size, type, desc, elapse, gid); which of them are read depends on the
     * changTo method called.
     */
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public Ctt ctt;
        public String kind;
        public int duration;
        public Context context;
        public String datetime;
        public String font;
        public int color;
        public int fontsize;
        public int mode;
        public int style;
        public String name;
        public String url;
        public String type;
        public String size;
        public String desc;
        public String elapse;
        public String gid;
        public String fileSize;

        public Body() {
        }

        /**
         * Stamps datetime with the current time as formatted by DateUtils; the no-argument
         * constructor leaves datetime null.
         */
        public Body(Ctt ctt, String kind, int duration, Context context) {
            super();
            this.ctt = ctt;
            this.kind = kind;
            this.duration = duration;
            this.context = context;
            this.datetime = DateUtils.date2String(new Date(System.currentTimeMillis()));
        }


        @Override
        public String toString() {
            return "Body [ctt=" + ctt + ", kind=" + kind + ",  fileSize=" + fileSize + ",datetime=" + datetime + ", duration=" + duration + ", context=" + context
                    + "]";
        }

    }

    /**
     * Passes the type tag "message_waiter_consult" to the base constructor and stores body by
     * reference.
     */
    public TcpUpMessageWaiterConsult(String aid, String from, String domain_from, String to, String domain_to, Body body) {
        super(aid, from, domain_from, to, domain_to, "message_waiter_consult");
        this.body = body;
    }

    @Override
    public String toString() {
        return "TcpUpMessageWaiterConsult [body=" + body + ", verForDBorUi=" + verForDBorUi + ", id=" + id
                + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver
                + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    /**
     * 将消息网关消息转换为普通的消息对象
     */
    public BaseMessage changToMessageChat() {

        // The result's body is written below without being created here, so a TcpUpMessageChat
        // whose body is null would make this method throw.
        TcpUpMessageChat messageChat = new TcpUpMessageChat();

        // 复制公共字段
        copyBaseField(messageChat, this);


        // body.ctt must be non-null. Its D, R, G and B become the chat's content, r, g and b; the
        // other fields are copied one to one.
        messageChat.body.content = this.body.ctt.D;
        messageChat.body.r = this.body.ctt.R;
        messageChat.body.g = this.body.ctt.G;
        messageChat.body.b = this.body.ctt.B;
        messageChat.body.font = this.body.font;
        messageChat.body.fontsize = this.body.fontsize;
        messageChat.body.color = this.body.color;
        messageChat.body.mode = this.body.mode;
        messageChat.body.style = this.body.style;
        messageChat.body.datetime = this.body.datetime;
        messageChat.body.duration = this.body.duration;

        // body.kind must be non-null because equals is called on it. NORMAL becomes "text", SOUND
        // becomes "voice" and IMAGE becomes "image"; any other value, such as FILE, leaves the
        // target's kind as it was.
        if (body.kind.equals(TcpUpMessageWaiterConsult.NORMAL)) {
            messageChat.body.kind = "text";
        } else if (body.kind.equals(TcpUpMessageWaiterConsult.SOUND)) {
            messageChat.body.kind = "voice";
        } else if (body.kind.equals(TcpUpMessageWaiterConsult.IMAGE)) {
            messageChat.body.kind = "image";
        }

        return messageChat;
    }

    /**
     * 将消息网关消息转换为群聊消息
     */
    public BaseMessage changToMessageGroupChat() {

        // Follows the same steps and kind mapping as changToMessageChat, and also copies gid, so
        // the result keeps the group id.
        TcpUpMessageGroupChat msgGroupChat = new TcpUpMessageGroupChat();

        // 复制公共字段
        copyBaseField(msgGroupChat, this);

        msgGroupChat.body.content = this.body.ctt.D;
        msgGroupChat.body.r = this.body.ctt.R;
        msgGroupChat.body.g = this.body.ctt.G;
        msgGroupChat.body.b = this.body.ctt.B;

        msgGroupChat.body.gid = this.body.gid;
        msgGroupChat.body.font = this.body.font;
        msgGroupChat.body.fontsize = this.body.fontsize;
        msgGroupChat.body.color = this.body.color;
        msgGroupChat.body.mode = this.body.mode;
        msgGroupChat.body.style = this.body.style;
        msgGroupChat.body.datetime = this.body.datetime;
        msgGroupChat.body.duration = this.body.duration;

        if (body.kind.equals(TcpUpMessageWaiterConsult.NORMAL)) {
            msgGroupChat.body.kind = "text";
        } else if (body.kind.equals(TcpUpMessageWaiterConsult.SOUND)) {
            msgGroupChat.body.kind = "voice";
        } else if (body.kind.equals(TcpUpMessageWaiterConsult.IMAGE)) {
            msgGroupChat.body.kind = "image";
        }

        return msgGroupChat;
    }

    /**
     * 将消息网关消息转换为文件消息
     */
    public BaseMessage changToMessageFile() {

        // Copies only the file-style fields; gid is not carried over, whereas
        // changToMessageGroupFile does copy it.
        TcpUpMessageFile msgFile = new TcpUpMessageFile();

        // 复制公共字段
        copyBaseField(msgFile, this);

        msgFile.body.name = this.body.ctt.D;

        msgFile.body.name = this.body.name;
        msgFile.body.size = this.body.size;
        msgFile.body.type = this.body.type;
        msgFile.body.url = this.body.url;
        msgFile.body.desc = this.body.desc;
        msgFile.body.elapse = this.body.elapse;
        msgFile.body.datetime = this.body.datetime;

        return msgFile;
    }


    /**
     * 将消息网关消息转换为群文件消息
     */
    public BaseMessage changToMessageGroupFile() {

        TcpUpMessageGroupFile msgGroupFile = new TcpUpMessageGroupFile();

        // 复制公共字段
        copyBaseField(msgGroupFile, this);

        // A fresh Body is needed because the no-argument TcpUpMessageGroupFile constructor leaves
        // body null.
        msgGroupFile.body = new TcpUpMessageGroupFile.Body();
        msgGroupFile.body.name = this.body.ctt.D;

        msgGroupFile.body.gid = this.body.gid;
        msgGroupFile.body.name = this.body.name;
        msgGroupFile.body.size = this.body.size;
        msgGroupFile.body.type = this.body.type;
        msgGroupFile.body.url = this.body.url;
        msgGroupFile.body.desc = this.body.desc;
        msgGroupFile.body.elapse = this.body.elapse;
        msgGroupFile.body.datetime = this.body.datetime;


        return msgGroupFile;
    }


    @Override
    public JSONObjectProxy toJson() {
        // body must be non-null: a NullPointerException at the first put escapes, because the
        // outer handler catches only JSONException.
        JSONObjectProxy bodyObject = new JSONObjectProxy();
        try {
            bodyObject.put("duration", body.duration);
            bodyObject.put("kind", body.kind);

            // ctt is sent as its JSON text rather than as a nested object, so the receiver sees a
            // string under "ctt". If body.ctt is null, the inner handler catches the exception and
            // "ctt" is left out, while duration and kind are still sent.
            JSONObjectProxy cttObject = new JSONObjectProxy();
            try {
                cttObject.put("D", body.ctt.D);
                cttObject.put("R", body.ctt.R);
                cttObject.put("G", body.ctt.G);
                cttObject.put("B", body.ctt.B);
                cttObject.put("F", body.ctt.F);
                cttObject.put("S", body.ctt.S);
                bodyObject.put("ctt", cttObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            JSONObjectProxy contextObject = new JSONObjectProxy();
            try {
                bodyObject.put("context", contextObject);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // The assembled body is attached under "body" to the JSON BaseMessage builds; the font,
        // color, datetime and file fields are not part of it.
        JSONObjectProxy objectProxy = super.toJson();
        try {
            objectProxy.put("body", bodyObject);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return objectProxy;
    }
}
