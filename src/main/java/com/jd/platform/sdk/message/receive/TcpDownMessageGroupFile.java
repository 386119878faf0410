/*
 * Models a received group file message. parse first lets BaseMessage.parse read the shared header,
 * then copies the string fields of the JSON "body" into a TcpUpMessageGroupFile.Body. copy takes
 * over another instance's header and body. changToDBCanSaveMsg rebuilds the message as a
 * TcpDownMessageWaiterAnswer, whose kind is chosen from the type FileType derives from the file
 * name.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupFile;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.FileType;

public class TcpDownMessageGroupFile extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownMessageGroupFile.class
	.getSimpleName();
	/**
	 * Stays null until parse finds a body; changToDBCanSaveMsg reads it without checking, so it
	 * needs a parsed or copied body first.
	 */
	public TcpUpMessageGroupFile.Body body;

	@SuppressWarnings({"rawtypes", "unchecked"})
	public void copy(TcpDownMessageGroupFile msg) {
		super.copyBaseField(this, msg);
		// Only the reference is copied, so both messages share one Body and a change through
		// either shows in both.
		this.body = msg.body;
	}

	public BaseMessage changToDBCanSaveMsg() {
		TcpDownMessageWaiterAnswer msg = new TcpDownMessageWaiterAnswer();
		copyBaseField(msg, this);

		msg.body = new TcpUpMessageWaiterConsult.Body();
		
		msg.body.ctt = new TcpUpMessageWaiterConsult.Ctt();
		// The URL also goes into ctt.D, the slot that TcpDownMessageWaiterAnswer's converters read
		// as the message content.
		msg.body.ctt.D = this.body.url;
		
		msg.body.gid = this.body.gid;
		msg.body.name = this.body.name;
		msg.body.size = this.body.size;
		msg.body.type = this.body.type;
		msg.body.url = this.body.url;
		msg.body.desc = this.body.desc;
		msg.body.elapse = this.body.elapse;
		msg.body.datetime = this.body.datetime;
		
		// Only an image type gives "image"; every other result gives "file". Both strings match
		// the IMAGE and FILE constants of TcpDownMessageWaiterAnswer.
		int fileType = FileType.getTypeInt(this.body.name);
		if(FileType.isImage(fileType)){
			msg.body.kind = "image";
		}else{
			msg.body.kind = "file";
		}
		
		return msg;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The "mgid" label prints the gid field.
		builder.append("TcpDownMessageGroupFile [body=").append(body)
				.append(", id=").append(id).append(", aid=").append(aid)
				.append(", from=").append(from).append(", to=").append(to)
				.append(", type=").append(type).append(", ver=").append(ver)
				.append(", mid=").append(mid).append(", mgid=").append(gid)
				.append(", verForDBorUi=").append(verForDBorUi).append("]");
		return builder.toString();
	}

	@Override
	public BaseMessage parse(String rsStr) {
		super.parse(rsStr);
		try{
	  		JSONObjectProxy jo = new JSONObjectProxy(rsStr);
	  		JSONObjectProxy t = null;
			try {
	  			// getJSONObject throws when "body" is not an object. The fallback accepts JSON
	  			// text stored as a string, for example "body":"{\"gid\":\"7\"}". A missing or
	  			// empty string leaves t null.
	  			t = jo.getJSONObject("body");
	  		} catch (Exception e) {
	  			String s = jo.getStringOrNull("body");
	  			if (!TextUtils.isEmpty(s)) {
	  				t = new JSONObjectProxy(s);
	  			}
	  		}
	  		// With no usable body, this.body keeps its earlier value, which is null on a fresh
	  		// instance.
	  		if (t != null) {
	  			this.body = new TcpUpMessageGroupFile.Body();
	  			this.body.gid = t.getStringOrNull("gid");
	  			this.body.name = t.getStringOrNull("name");
	  			this.body.size = t.getStringOrNull("size");
	  			this.body.type = t.getStringOrNull("type");
	  			this.body.url = t.getStringOrNull("url");
	  			this.body.desc = t.getStringOrNull("desc");
	  			this.body.elapse = t.getStringOrNull("elapse");
	  			this.body.datetime = t.getStringOrNull("datetime");
	  		}
		} catch(Exception e) {
			// Any parse error is only logged; fields set before the error stay set, and the same
			// object is still returned.
			Log.e(TAG, e.getMessage());
		}

		return this;
	}
}
