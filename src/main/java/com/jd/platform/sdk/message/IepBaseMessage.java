/*
 * Models a response envelope of status code, error text and response type, and maps it to and from
 * JSON with JSONObjectProxy; subclass instances can take over these three fields from a parsed one
 * via copyBaseField.
 */
package com.jd.platform.sdk.message;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 客服机器人应答报文基类消息
 */
public class IepBaseMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = IepBaseMessage.class.getSimpleName();
    /**
     * Compare code against this to tell a successful request from a failed one, whose reason is in
     * msg.
     */
    public static final int CodeIsOk = 1; //请求成功

    public int code; //返回的状态码
    public String msg; //失败的提示信息
    public String type; //应答消息类型

    public IepBaseMessage() {

    }

    public IepBaseMessage(int code, String msg, String type) {
        this.code = code;
        this.msg = msg;
        this.type = type;
    }

    @Override
    public String toString() {
        return "IepBaseMessage [code=" + code + ", msg=" + msg + "]";
    }

    /**
     * Overwrites this instance and returns it; unlike BaseMessage.parse there is no try block, so
     * anything the JSON proxy throws reaches the caller.
     */
    public IepBaseMessage parse(String content) {
        JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(content);
        this.code = jsonObjectProxy.getIntOrNull("code");
        this.msg = jsonObjectProxy.getStringOrNull("msg");
        this.type = jsonObjectProxy.getStringOrNull("type");
        return this;
    }

    /**
     * 拷贝父类消息体基本字段
     */
    public void copyBaseField(IepBaseMessage child, IepBaseMessage parent) {
        child.code = parent.code;
        child.msg = parent.msg;
        child.type = parent.type;
    }

    /**
     * 转换成Json
     */
    public JSONObjectProxy toJson() {
        JSONObjectProxy jsonObject = new JSONObjectProxy();
        try {
            jsonObject.put("code", this.code);
            jsonObject.put("msg", this.msg);
            jsonObject.put("type", this.type);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return jsonObject;
    }

}
