/*
 * Models a presence notification. It defines the action and status strings of the presence
 * protocol and parses a body holding the presence string and a description. parse stores presence
 * exactly as received, without checking it against these constants.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownPresence extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownPresence.class
			.getSimpleName();
	public Body body;

	/**
	 * Action codes. OFF_ACTION is "of", not "off", so it never equals OFF_STATUS ("off");
	 * comparisons must use the constant that matches the field being checked.
	 */
	public static final String ON_ACTION = "on";
    public static final String OFF_ACTION = "of";
    
    /**
     * Another two-letter action code, next to "on" and "of".
     */
    public static final String HB_ACTION = "hb";
    
    /** 用户状态 */
    public static final String HIDE_STATUS = "hide";
    /** 可以接受信息 */
    public static final String CHAT_STATUS = "chat";
    /** 用户的忙碌状态。可以接收消息 */
    public static final String AWAY_STATUS = "away";
    /** 置忙。不能接收消息，会通知等待列表 */
    public static final String BUSY_STATUS = "busy";
    /** 用户设比较忙。不能接收消息 */
    public static final String DND_STATUS = "dnd";
    /** 不在线 */
    public static final String OFF_STATUS = "off";
    
    /** 
     *  状态的变更 
     *  - 不存在 on
     *  - 自己 未登录 -> 已登录
     *  - 别人 一对一时
     *  - 别人 群内时
     *  (仅服务器)
     *  - 自己登录到其它设备
     */
    public static final String CHG_ACTION = "chg";

	@Override
	public BaseMessage parse(String rsStr) {
		// The header goes through BaseMessage.parse first; the body is then read from an object or
		// from a JSON string under "body".
		super.parse(rsStr);
		try {
			JSONObjectProxy jo = new JSONObjectProxy(rsStr);
			JSONObjectProxy t = null;
			try {
				t = jo.getJSONObject("body");
			} catch (Exception e) {
				String s = jo.getStringOrNull("body");
				if (!TextUtils.isEmpty(s)) {
					t = new JSONObjectProxy(s);
				}
			}
			if (t != null) {
				this.body = new Body();
				// May hold one of the status values above or any other string, and is null when
				// the key is absent.
				this.body.presence = t.getStringOrNull("presence");
				this.body.desc = t.getStringOrNull("desc");
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; the same object is returned either way.
			Log.e(TAG, e.getMessage());
		}

		return this;
	}

	/**
	 * The "mgid" label prints the gid field.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TcpDownPresence [id=").append(id).append(", aid=")
				.append(aid).append(", from=").append(from).append(", to=")
				.append(to).append(", type=").append(type).append(", ver=")
				.append(ver).append(", body=").append(body).append(", mid=")
				.append(mid).append(", mgid=").append(gid).append("]");
		return builder.toString();
	}

	/**
	 * Presence payload: the raw presence value and its description.
	 */
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public String presence;
		public String desc;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Body [presence=").append(presence)
					.append(", desc=").append(desc)
					.append("]");
			return builder.toString();
		}

	}
}
