/*
 * Parses a single agent info reply into a TcpDownIqWaitersInforGetResult.Result, reusing that type
 * rather than a body class of its own. After the base parse, "body" is read as an object or as a
 * JSON string. id, datetime, venderName, status, avatar, nickname, type and brandName are then
 * copied, and avatarLocal is derived from a non-empty avatar through FileUtils. parse returns
 * this, and errors are logged with the fields already set kept.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.FileUtils;

import java.io.Serializable;

public class TcpDownIqWaiterInforGetResult extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqWaiterInforGetResult.class.getSimpleName();
	
	/**
	 * Agent status strings; parse copies body.status unchanged and never compares it against
	 * these.
	 */
	public static final String STATUS_ONLINE = "chat";        // 在线
    public static final String STATUS_AWAY = "away";          // 离开
    public static final String STATUS_DND = "dnd";            // 请勿打扰
    public static final String STATUS_HIDE = "hide";          // 隐身
    public static final String STATUS_OFFLINE = "off";        // 离线
    public static final String STATUS_BUSY = "busy";          // 忙碌
	
	public TcpDownIqWaitersInforGetResult.Result body;
	
	@Override
	public String toString() {
		return "TcpDownIqWaiterInforGetResult [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type="
				+ type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}

	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		
		try {
			JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(jsonString);
			
			JSONObjectProxy bodyObjectProxy = null;
			try {
				// If "body" is not an object this throws, and the catch retries it as a
				// JSON-encoded string.
				bodyObjectProxy = jsonObjectProxy.getJSONObject("body");
			} catch (Exception e) {
				String value = jsonObjectProxy.getStringOrNull("body");
				if (!TextUtils.isEmpty(value)) {
					bodyObjectProxy = new JSONObjectProxy(value);
				}
			}
			
			if (bodyObjectProxy != null) {
				body = new TcpDownIqWaitersInforGetResult.Result();
				body.id = bodyObjectProxy.getStringOrNull("id");
                body.datetime = bodyObjectProxy.getStringOrNull("datetime");
                body.venderName = bodyObjectProxy.getStringOrNull("venderName");
                body.status = bodyObjectProxy.getStringOrNull("status");
                body.avatar = bodyObjectProxy.getStringOrNull("avatar");
                // For an empty avatar, avatarLocal stays null, so callers must not assume a local
                // path exists.
                if (!TextUtils.isEmpty(body.avatar)) {
                	body.avatarLocal = FileUtils.getImageCacheFilePath(body.avatar);
                }
                body.nickname = bodyObjectProxy.getStringOrNull("nickname");
                body.type = bodyObjectProxy.getStringOrNull("type");
                body.brandName = bodyObjectProxy.getStringOrNull("brandName");
                
                try {
                	bodyObjectProxy.getJSONObjectOrNull("sup");
                	
                	body.sup = new TcpDownIqWaitersInforGetResult.Sup();
                } catch (Exception e) {
                	e.printStackTrace();
                }
			}
		} catch (Exception e) {
			// Errors from invalid outer JSON or an unparsable string body are logged here, and
			// body keeps the fields already read.
			Log.e(TAG, e.getMessage());
		}
		
		return this;
	}
	
	public static class Sup implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
