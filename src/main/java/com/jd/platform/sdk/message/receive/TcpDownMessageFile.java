/*
 * Reads a file-transfer message and turns it into a TcpDownMessageWaiterAnswer for storage. parse
 * fills the header through the base class. It then copies name, size, type, url, desc, elapse and
 * datetime, all as strings, from a body given either as an object or as a JSON string.
 * changToDBCanSaveMsg needs that body to be present, and it picks the stored kind from the file
 * name.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.request.TcpUpMessageFile;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.FileType;

public class TcpDownMessageFile extends BaseMessage {
	private static final long serialVersionUID = 1L;

	private static final String TAG = TcpDownMessageFile.class.getSimpleName();

	public TcpUpMessageFile.Body body;

	public TcpDownMessageFile() {
	}
	
	/**
	 * Takes body from the argument as a shared reference, not a copy. It passes this as the first
	 * argument to copyBaseField, the same position changToDBCanSaveMsg gives to the new message.
	 */
	public void copy(TcpDownMessageFile dest) {
		super.copyBaseField(this, dest);
		body = dest.body;
	}

	public BaseMessage changToDBCanSaveMsg(){
		TcpDownMessageWaiterAnswer msg  =new TcpDownMessageWaiterAnswer();
		super.copyBaseField(msg, this);
		
		msg.body = new TcpUpMessageWaiterConsult.Body();
		msg.body.ctt = new TcpUpMessageWaiterConsult.Ctt();
		// The file url serves as the message data in ctt.D and is also kept in url.
		msg.body.ctt.D = this.body.url;
		msg.body.name = this.body.name;
		msg.body.size = this.body.size;
		msg.body.type = this.body.type;
		msg.body.url = this.body.url;
		msg.body.desc = this.body.desc;
		msg.body.elapse = this.body.elapse;
		msg.body.datetime = this.body.datetime;
		
		// The stored kind depends only on how FileType classifies the name: "image" when isImage
		// accepts the type, otherwise "file".
		int fileType = FileType.getTypeInt(this.body.name);
		if(FileType.isImage(fileType))
			msg.body.kind = "image";
		else
			msg.body.kind = "file";

		return msg;
	}
	
	@Override
	public String toString() {
		return "TcpDownMessageFile [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + ", verForDBorUi=" + verForDBorUi
				+ "]";
	}

	public BaseMessage parse(String json){
		super.parse(json);
		try{
			JSONObjectProxy jsonObjectTemp = null;;
			JSONObjectProxy jsonObject = new JSONObjectProxy(json);
			try{
				jsonObjectTemp = jsonObject.getJSONObject("body");
			}catch(Exception e){
				String objStr = jsonObject.getStringOrNull("body");
				if(!TextUtils.isEmpty(objStr))
					jsonObjectTemp = new JSONObjectProxy(objStr);
			}
			if(jsonObjectTemp != null)
			{
				body = new TcpUpMessageFile.Body();
				body.name = jsonObjectTemp.getStringOrNull("name");
				body.size = jsonObjectTemp.getStringOrNull("size");
				body.type = jsonObjectTemp.getStringOrNull("type");
				body.url = jsonObjectTemp.getStringOrNull("url");
				body.desc = jsonObjectTemp.getStringOrNull("desc");
				body.elapse = jsonObjectTemp.getStringOrNull("elapse");
				body.datetime = jsonObjectTemp.getStringOrNull("datetime");
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return this;
	}

}
