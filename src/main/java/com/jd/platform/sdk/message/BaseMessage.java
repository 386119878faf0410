/*
 * Holds the outer envelope of a message (ids, sender and receiver Uid records, body type and
 * version, session and group ids) and converts it to and from JSON through JSONObjectProxy. parse
 * fills an existing instance from a JSON string and returns it, and toJson builds the matching
 * object with from and to nested under their own keys. copyBaseField lets a subclass instance take
 * over an already parsed envelope. Errors while reading or writing fields are printed or logged,
 * not thrown, so a partly filled result comes back instead of an exception.
 */
package com.jd.platform.sdk.message;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;

import java.io.Serializable;

import org.json.JSONException;

/**
 * PC端发送给客户端的消息最外层数据结构（基类）
 */
public class BaseMessage implements Serializable {

    /**
     * Fixed at 1; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = BaseMessage.class.getSimpleName();

    public static final String JSON_DATA_BODY_FIELD_TEXT = "body";

    /**
     * One end of a message; toJson writes its app, pin and ct under the from or to key, and parse
     * reads them back from there.
     */
    public static class Uid implements Serializable {

        private static final long serialVersionUID = 1L;

        public String app;
        public String pin;
        public String ct; // 客户端类型

        public Uid() {

        }

        public Uid(String app, String pin, String ct) {
            this.app = app;
            this.pin = pin;
            this.ct = ct;

        }

        @Override
        public String toString() {
            return "Uid [app=" + app + ", pin=" + pin + ", ct=" + ct + "]";
        }

    }

    public String id; //本条消息的ID，由发送方指定，每条消息都不一样
    public String aid;
    public Uid from;
    public Uid to;
    public String type; //消息体的类型
    public String ver;  //消息体的版本
    public String mid;  //  会话ID
    public String gid;  // 群聊 Id

    /**
     * Each instance starts with its own object here; copyBaseField swaps in the parent's, after
     * which both messages share it.
     */
    public VerForDBorUi verForDBorUi = new VerForDBorUi();

    public BaseMessage() {

    }

    public BaseMessage(String id, String aid, Uid from, Uid to, String type, String ver, String mid, String gid) {
        this.id = id;
        this.aid = aid;
        this.from = from;
        this.to = to;
        this.type = type;
        this.ver = ver;
        this.mid = mid;
        this.gid = gid;
    }

    /**
     * 创建消息基类的一个构造函数
     *
     * @param fromPin    发者自己
     * @param fromAppid  发送者客户端平台
     * @param toPin      收者对方
     * @param toAppid  接收者客户端平台
     * @param type       消息体的类型
     */
    public BaseMessage(String aid, String fromPin, String fromAppid, String toPin, String toAppid, String type) {
        // Marks the sender's client type as android, leaves the receiver's ct, mid and gid null,
        // and fixes ver at 2.0; id comes fresh from MessageFactory.creatMsgId().
        this.id = MessageFactory.creatMsgId();
        this.aid = aid;
        this.from = new Uid(fromAppid, fromPin, "android");
        this.to = new Uid(toAppid, toPin, null);
        this.type = type;
        this.ver = "2.0";

    }


    @Override
    public String toString() {
        return "BaseMessage [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver
                + ",mid=" + mid + " , gid=" + gid + "]";
    }

    /**
     * Overwrites this instance and returns it for chaining. The three try blocks are independent,
     * so a failure in one, such as a missing to object, does not stop the others from being read.
     */
    public BaseMessage parse(String content) {
        JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(content);
        //解析提示消息前面部分
        try {
            this.id = jsonObjectProxy.getStringOrNull("id");
            this.aid = jsonObjectProxy.getStringOrNull("aid");
            this.type = jsonObjectProxy.getStringOrNull("type");
            this.ver = jsonObjectProxy.getStringOrNull("ver");
            this.mid = jsonObjectProxy.getStringOrNull("mid");
            this.gid = jsonObjectProxy.getStringOrNull("gid");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            JSONObjectProxy fromJSONObjectProxy = jsonObjectProxy.getJSONObjectOrNull("from");
            // from is replaced before its fields are read: if the from lookup yields null, the
            // next call throws, the exception is printed, and from stays a Uid whose three fields
            // are null.
            this.from = new Uid();
            this.from.app = fromJSONObjectProxy.getStringOrNull("app");
            this.from.pin = fromJSONObjectProxy.getStringOrNull("pin");
            this.from.ct = fromJSONObjectProxy.getStringOrNull("ct");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObjectProxy toJSONObjectProxy = jsonObjectProxy.getJSONObjectOrNull("to");
            this.to = new Uid();
            this.to.app = toJSONObjectProxy.getStringOrNull("app");
            this.to.pin = toJSONObjectProxy.getStringOrNull("pin");
            this.to.ct = toJSONObjectProxy.getStringOrNull("ct");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }


    /**
     * 拷贝父类消息体基本字段
     */
    public void copyBaseField(BaseMessage child, BaseMessage parent) {
        child.id = parent.id;
        child.aid = parent.aid;
        child.from = parent.from;
        child.to = parent.to;
        child.type = parent.type;
        child.ver = parent.ver;
        child.mid = parent.mid;
        child.gid = parent.gid;
        child.verForDBorUi = parent.verForDBorUi;
    }

    /**
     * 转换成Json
     */
    public JSONObjectProxy toJson() {
        JSONObjectProxy jsonObject = new JSONObjectProxy();
        try {
            jsonObject.put("id", id);
            jsonObject.put("aid", aid);
            jsonObject.put("type", type);
            jsonObject.put("ver", ver);
            jsonObject.put("mid", mid);
            jsonObject.put("gid", gid);
            JSONObjectProxy fromJson = new JSONObjectProxy();
            // If from is null, from.app throws here; the exception is printed and an empty object
            // is still stored under from.
            try {
                fromJson.put("app", from.app);
                fromJson.put("pin", from.pin);
                fromJson.put("ct", from.ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObjectProxy toJson = new JSONObjectProxy();
            try {
                toJson.put("app", to.app);
                toJson.put("pin", to.pin);
                toJson.put("ct", to.ct);
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObject.put("from", fromJson);
            jsonObject.put("to", toJson);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jsonObject;
    }

}
