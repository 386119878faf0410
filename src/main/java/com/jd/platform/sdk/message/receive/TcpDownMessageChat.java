/*
 * Reads a one-to-one chat message and converts it into a TcpDownMessageWaiterAnswer for storage.
 * parse fills the header through the base class, then copies the body fields into a
 * TcpUpMessageChat.Body, accepting the body either as an object or as a JSON string.
 * changToDBCanSaveMsg must run after parse has produced a body, because it reads this.body
 * directly. It moves content and the r, g and b strings into the answer's ctt, and renames the
 * kind.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.request.TcpUpMessageChat;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;

public class TcpDownMessageChat extends BaseMessage {
	private static final long serialVersionUID = 1L;

	private static final String TAG = TcpDownMessageChat.class.getSimpleName();
	public static final int MODE_AUTO = 0;  //机器人
	public static final int MODE_ATIFICIAL = 1;  //人
	public static final String TEXT = "text";
	public static final String VOICE = "voice";
	public static final String IMAGE = "image";
	
	/**
	 * Null until parse sees a body, and changToDBCanSaveMsg throws a NullPointerException if it is
	 * called while this is null.
	 */
	public TcpUpMessageChat.Body body;
	public TcpDownMessageChat() {
	}
	
	/**
	 * Builds a new answer message that carries this message's header, with the body fields copied
	 * across one by one. For example, content "hi" with kind "voice" gives ctt.D "hi" and kind
	 * "sound".
	 */
	public BaseMessage changToDBCanSaveMsg(){
		TcpDownMessageWaiterAnswer msg  =new TcpDownMessageWaiterAnswer();
		super.copyBaseField(msg, this);
		
		msg.body = new TcpUpMessageWaiterConsult.Body();
		msg.body.ctt = new TcpUpMessageWaiterConsult.Ctt();
		msg.body.ctt.D = this.body.content;
		msg.body.ctt.R = this.body.r;
		msg.body.ctt.G = this.body.g;
		msg.body.ctt.B = this.body.b;
		msg.body.font = this.body.font;
		msg.body.fontsize = this.body.fontsize;
		msg.body.color = this.body.color;
		msg.body.mode = this.body.mode;
		msg.body.style = this.body.style;
		msg.body.datetime = this.body.datetime;
		msg.body.duration = this.body.duration;
		
		// The outer null check guards the whole else-if chain. The mapping is text to normal,
		// voice to sound, and image to image; any other kind, or a null kind, leaves msg.body.kind
		// unassigned here.
		if(this.body.kind != null)
		if(this.body.kind.equals(TcpDownMessageChat.TEXT))
			msg.body.kind = "normal";
		else if(this.body.kind.equals(TcpDownMessageChat.VOICE))
			msg.body.kind = "sound";
		else if(this.body.kind.equals(TcpDownMessageChat.IMAGE))
			msg.body.kind = "image";
		return msg;
	}

	@Override
	public String toString() {
		return "TcpDownMessageChat [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + ", verForDBorUi=" + verForDBorUi
				+ "]";
	}

	public BaseMessage parse(String json){
		super.parse(json);
		try{
			JSONObjectProxy jsonObjectTemp = null;;
			JSONObjectProxy jsonObject = new JSONObjectProxy(json);
			// As in the other receive messages, the body may be an object or a string holding
			// JSON. An empty body string leaves body as it was.
			try{
				jsonObjectTemp = jsonObject.getJSONObject("body");
			}catch(Exception e){
				String objStr = jsonObject.getStringOrNull("body");
				if(!TextUtils.isEmpty(objStr))
					jsonObjectTemp = new JSONObjectProxy(objStr);
			}
			if(jsonObjectTemp != null)
			{
				body = new TcpUpMessageChat.Body();
				body.content = jsonObjectTemp.getStringOrNull("content");
				body.font = jsonObjectTemp.getStringOrNull("font");
				body.fontsize = jsonObjectTemp.getIntOrNull("fontsize");
				body.color = jsonObjectTemp.getIntOrNull("color");
				body.r = jsonObjectTemp.getStringOrNull("r");
				body.g = jsonObjectTemp.getStringOrNull("g");
				body.b = jsonObjectTemp.getStringOrNull("b");
				body.mode = jsonObjectTemp.getIntOrNull("mode");
				body.style = jsonObjectTemp.getIntOrNull("style");
				body.datetime = jsonObjectTemp.getStringOrNull("datetime");
				body.kind = jsonObjectTemp.getStringOrNull("kind");
				body.duration = jsonObjectTemp.getIntOrNull("duration");
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return this;
	}

}
