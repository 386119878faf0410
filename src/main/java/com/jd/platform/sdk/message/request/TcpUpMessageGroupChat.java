/*
 * Carries a group chat message typed "message_group_chat". It has the same shape as the one-to-one
 * chat message, but the group id fills the recipient argument and also sits in the Body. toJson
 * sends gid, text, styling fields, kind and duration under "body" in the base-class envelope.
 * changToDBCanSaveMsg copies the same data, gid included, into a TcpUpMessageWaiterConsult for
 * storage. Body.mode takes the MODE_AUTO or MODE_ATIFICIAL values, and Body.kind takes the text,
 * image or voice values.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;

/**
 * 
 * 该类是传输用户发送的群消息的类
 * 
 */
public class TcpUpMessageGroupChat extends BaseMessage
{
	
	private static final String TAG = TcpUpMessageGroupChat.class.getSimpleName();
	
	private static final long serialVersionUID = 1L;
	
	public TcpUpMessageGroupChat()
	{
		super();
	}
	
	public static final int MODE_AUTO = 0;
	
	public static final int MODE_ATIFICIAL = 1;
	
	public static final String TEXT = "text";
	
	public static final String IMAGE = "image";
	
	public static final String VOICE = "voice";
	
	/**
	 * 群聊消息
	 * 
	 * @param aid
	 * @param fromPin
	 * @param fromAppid
	 * @param toGid
	 * @param toAppid
	 * @param body
	 */
	public TcpUpMessageGroupChat(String aid, String fromPin, String fromAppid, String toGid, String toAppid, Body body)
	{
		// toGid is passed where the one-to-one classes pass toPin. The same group id is normally
		// also held in body.gid, which toJson writes separately.
		super(aid, fromPin, fromAppid, toGid, toAppid, "message_group_chat");
		this.body = body;
	}

	public TcpUpMessageGroupChat.Body body;

	/**
	 * 
	 * 实现将TcpUpMessageGroupChat实例格式化成其适配TcpUpMessageWaiterConsult
	 * 
	 */
	public BaseMessage changToDBCanSaveMsg()
	{
		// body and body.kind must be non-null, because kind is compared by calling equals on it.
		TcpUpMessageWaiterConsult waiter = new TcpUpMessageWaiterConsult();
		
		copyBaseField(waiter, this);
		
		waiter.body = new TcpUpMessageWaiterConsult.Body();
		
		waiter.body.ctt = new TcpUpMessageWaiterConsult.Ctt();
		// The text and colour components go into ctt as in the one-to-one conversion. The group id
		// is carried over as its own field just below.
		waiter.body.ctt.D = this.body.content;
		waiter.body.ctt.R = this.body.r;
		waiter.body.ctt.G = this.body.g;
		waiter.body.ctt.B = this.body.b;
		
		waiter.body.gid = this.body.gid;

		waiter.body.font = this.body.font;

		waiter.body.fontsize = this.body.fontsize;

		waiter.body.color = this.body.color;

		waiter.body.mode = this.body.mode;

		waiter.body.style = this.body.style;

		waiter.body.datetime = this.body.datetime;

		waiter.body.duration = this.body.duration;

		// The comparison uses TcpUpMessageChat's constants, which hold the same strings as this
		// class's own. text becomes normal, voice becomes sound and image stays image. Any other
		// kind leaves the stored kind unset by this method.
		if (this.body.kind.equals(TcpUpMessageChat.TEXT))
		{
			waiter.body.kind = "normal";
		}
		else if (this.body.kind.equals(TcpUpMessageChat.VOICE))
		{
			waiter.body.kind = "sound";
		}
		else if (this.body.kind.equals(TcpUpMessageChat.IMAGE))
		{
			waiter.body.kind = "image";
		}
		return waiter;
	}
	
	@Override
	public String toString()
	{
		// The mgid label prints the inherited gid field, while the Body's own gid is printed
		// inside body.
		return "TcpUpMessageGroupChat [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public JSONObjectProxy toJson()
	{
		JSONObjectProxy object = new JSONObjectProxy();
		try
		{
			// body must be non-null. The group id is written here as well as being passed to the
			// base constructor. datetime is not written.
			object.put("gid", body.gid);
			object.put("content", body.content);
			object.put("font", body.font);
			object.put("fontsize", body.fontsize);
			object.put("color", body.color);
			object.put("r", body.r);
			object.put("g", body.g);
			object.put("b", body.b);
			object.put("mode", body.mode);
			object.put("style", body.style);
			object.put("kind", body.kind);
			object.put("duration", body.duration);
		}
		catch (JSONException e)
		{
			// A failed put is only logged, and the message still goes out with the keys put before
			// the error.
			Log.e(TAG, e.getMessage());
		}
		JSONObjectProxy msg = super.toJson();
		try
		{
			msg.put("body", object);
		}
		catch (JSONException e)
		{
			Log.e(TAG, e.getMessage());
		}
		return msg;
	}
	
	public static class Body implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public Body()
		{
			
		}
		
		/**
		 * 如果是语音消息，可以为空，其他类型不能为空。
		 * 
		 * @param gid
		 * @param content
		 * @param kind
		 * @param duration
		 */
		public Body(String gid, String content, String kind, int duration)
		{
			super();
			this.gid = gid;
			this.content = content;
			// Messages built through this constructor are always marked MODE_ATIFICIAL (1). Font,
			// fontsize, color, r, g, b and style stay at null or 0 until they are set.
			this.mode = TcpUpMessageGroupChat.MODE_ATIFICIAL;
			this.kind = kind;
			this.duration = duration;
			// The send time is taken when the Body is created, not when toJson runs. A Body made
			// with the no-arg constructor has a null datetime.
			this.datetime = DateUtils.date2String(new Date(System.currentTimeMillis()));
		}

		/**
		 * group id 群id
		 */
		public String gid;
		
		/**
		 * 如果是语音消息，可以为空，其他类型不能为空。
		 */
		public String content;
		
		/**
		 * 消息字体
		 */
		public String font;
		
		/**
		 * 消息字体大小
		 */
		public int fontsize;
		
		/**
		 * 消息颜色
		 */
		public int color;
		
		/**
		 * 消息颜色R
		 */
		public String r;
		
		/**
		 * 消息颜色G
		 */
		public String g;
		
		/**
		 * 消息颜色B
		 */
		public String b;
		
		/**
		 * 消息形式
		 */
		public int mode;
		
		/**
		 * 消息样式
		 */
		public int style;
		
		/**
		 * 消息类型：text、image、voice
		 */
		public String kind;
		
		/**
		 * 发送时间
		 */
		public String datetime;
		
		/**
		 * 语音时间长短
		 */
		public int duration;

		@Override
		public String toString()
		{
			return "Body [gid=" + gid + ", content=" + content + ", font=" + font + ", fontsize=" + fontsize + ", color=" + color + ", r=" + r + ", g=" + g + ", b=" + b + ", mode=" + mode + ", style=" + style + ", kind="
					+ kind + ", datetime=" + datetime + ", duration=" + duration + "]";
		}
	}
}
