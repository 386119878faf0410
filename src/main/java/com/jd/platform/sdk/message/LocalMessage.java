/*
 * Carries in-process action and status notices, such as login results and socket or network
 * changes, in a serializable object whose code takes one of the constants below and whose dataMap
 * holds extra values.
 */
package com.jd.platform.sdk.message;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 本地消息
 *
 */
public class LocalMessage implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * No two constants share a value, so a code identifies exactly one case.
     */
    public final static int LOGIN_ACTION = 1;     // 用户进行登录
    public final static int CANCEL_LOGIN_ACTION = 2;   // 用户取消掉登录
    public final static int LOGOUT_ACTION = 3;  // 注销当前用户登录

    public final static int DO_RELOGIN = 1000;    // 自动进行重连的操作

    public final static int LOGIN_SUCCESS = 200;  // 登录成功
    public final static int LOGIN_FAILED_PIN_OR_PWD_WRONG = 201; // pin或密码错误，登录失败
    public final static int LOGIN_FAILED_TIME_OUT = 202; // socket握手超时
    public final static int REQUEST_SERVER_INFO_ERROR = 203; // 请求服务器相关的信息失败
    public final static int THE_SOCKET_CLOSED = 204; // socket断开了
    public final static int NO_SERVER_TO_CONNECT = 205; // 没有可供连接的服务器
    public final static int NETWORK_SLOW = 210; // 网络慢

    public final static int NETWORK_AVAILABLE = 500;  // 网络可用
    public final static int NETWORK_UNAVAILABLE = 501; // 网络不可用

    public final static int ON_LINE_INTERUPT = 208; // 连接中断
    public final static int OTHER_PLACE_LOGIN = 209; // 在其他地方登录了用户

    public long _id;

    /**
     * Defaults to -1, a value no constant uses, so an unset message cannot be mistaken for any
     * status.
     */
    public int code = -1; //返回状态码，200表示成功，其它为失败
    public String msg = null; //状态描述
    public String pin = null;
    public String pwd = null;
    public String msgid = null;

    public int msg_status;  // 标识消息是进行中，还是结束

    public HashMap<String, Object> dataMap = null;

    public LocalMessage() {

    }

    /**
     * Stores the caller's map itself, so later changes to it show through this message.
     */
    public LocalMessage(int code, String msg, HashMap<String, Object> dataMap) {
        this.code = code;
        this.msg = msg;
        this.dataMap = dataMap;
    }

    /**
     * pin, pwd and msgid are left out of the text.
     */
    @Override
    public String toString() {
        return "LocalMessage [code=" + code + ", msg=" + msg + ", dataMap=" + dataMap + "]";
    }

}
