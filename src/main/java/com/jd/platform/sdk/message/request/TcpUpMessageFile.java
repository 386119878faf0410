/*
 * Describes a file sent in chat, typed "message_file". The Body carries the file's name, size,
 * type, url, desc and elapse as strings, plus a creation time. toJson sends every field except the
 * time under "body" in the base-class envelope. changToDBCanSaveMsg copies the fields into a
 * TcpUpMessageWaiterConsult and picks its kind from the file name. copy lets one instance take
 * over another's base fields and Body.
 */
package com.jd.platform.sdk.message.request;

import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.DateUtils;
import com.jd.platform.sdk.utils.FileType;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;

/**
 * 
 * 该类是传输用户发送的文件类消息
 * 
 */
public class TcpUpMessageFile extends BaseMessage
{
	
	private static final String TAG = TcpUpMessageFile.class.getSimpleName();
	
	private static final long serialVersionUID = 1L;
	
	public TcpUpMessageFile()
	{
		super();
	}
	
	public void copy(TcpUpMessageFile msg)
	{
		super.copyBaseField(this, msg);
		// Only the Body reference is copied, so both messages share and modify the same Body.
		this.body = msg.body;
	}
	
	/**
	 * 客服聊天文件消息
	 * 
	 * @param aid
	 * @param fromPin
	 * @param fromAppid
	 * @param toPin
	 * @param toAppid
	 * @param body
	 */
	public TcpUpMessageFile(String aid, String fromPin, String fromAppid, String toPin, String toAppid, Body body)
	{
		super(aid, fromPin, fromAppid, toPin, toAppid, "message_file");
		this.body = body;
	}

	public TcpUpMessageFile.Body body;
	
	@Override
	public String toString()
	{
		return "TcpUpMessageFile [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + ", verForDBorUi="
				+ verForDBorUi + "]";
	}
	
	/**
	 * 
	 * 实现将TcpUpMessageFile实例格式化成其适配TcpUpMessageWaiterConsult
	 * 
	 */
	public BaseMessage changToDBCanSaveMsg()
	{
		TcpUpMessageWaiterConsult waiter = new TcpUpMessageWaiterConsult();

		copyBaseField(waiter, this);
		
		waiter.body = new TcpUpMessageWaiterConsult.Body();
		
		waiter.body.ctt = new TcpUpMessageWaiterConsult.Ctt();
		// The file name also serves as the text in ctt.D. Unlike the chat conversion, no colour or
		// font fields are filled.
		waiter.body.ctt.D = this.body.name;

		waiter.body.name = this.body.name;

		waiter.body.size = this.body.size;

		waiter.body.type = this.body.type;
		
		waiter.body.url = this.body.url;
		
		waiter.body.desc = this.body.desc;

		waiter.body.elapse = this.body.elapse;

		waiter.body.datetime = this.body.datetime;

		// The kind is decided from the name alone, not from body.type. It is image when FileType
		// reports an image type for the name, and file for anything else, so every stored file
		// message gets one of these two kinds.
		int fileType = FileType.getTypeInt(this.body.name);
		if (FileType.isImage(fileType))
		{// 图片类型
			waiter.body.kind = "image";
		}
		else
		{
			waiter.body.kind = "file";
		}
		return waiter;
	}
	
	@Override
	public JSONObjectProxy toJson()
	{
		JSONObjectProxy object = new JSONObjectProxy();
		try
		{
			// body must be non-null. datetime is kept out of the JSON and travels only into the
			// stored copy and toString.
			object.put("name", body.name);
			object.put("size", body.size);
			object.put("type", body.type);
			object.put("url", body.url);
			object.put("desc", body.desc);
			object.put("elapse", body.elapse);
		}
		catch (JSONException e)
		{
			// A failed put is only logged, and the message is still sent with the keys put before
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
		 * 
		 * @param name
		 * @param size
		 * @param type
		 * @param url
		 * @param desc
		 * @param elapse
		 */
		public Body(String name, String size, String type, String url, String desc, String elapse)
		{
			super();
			this.name = name;
			this.size = size;
			this.type = type;
			this.url = url;
			this.desc = desc;
			this.elapse = elapse;
			// The time is stamped at construction, so it records when the Body was built rather
			// than when it was sent. The no-arg constructor leaves datetime null.
			this.datetime = DateUtils.date2String(new Date(System.currentTimeMillis()));
		}

		/**
		 * 文件的名字
		 */
		public String name;
		
		/**
		 * 文件的大小
		 */
		public String size;
		
		/**
		 * 文件的格式
		 */
		public String type;
		
		/**
		 * 文件的url
		 */
		public String url;
		
		/**
		 * 文件的描述
		 */
		public String desc;
		
		/**
		 * 文件的可用时长
		 */
		public String elapse;
		
		/**
		 * 创建时间
		 */
		public String datetime;

		@Override
		public String toString()
		{
			return "Body [name=" + name + ", size=" + size + ", type=" + type + ", url=" + url + ", desc=" + desc + ", elapse=" + elapse + ", datetime=" + datetime + "]";
		}
	}
}
