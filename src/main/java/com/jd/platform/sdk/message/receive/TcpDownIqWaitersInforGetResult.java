/*
 * Turns a JSON reply listing waiters into typed objects, and can recast it as a recent-contact
 * result. parse first lets the base class read the shared header fields. It then takes the body
 * either as a nested object or as a string holding JSON, and builds one Result per element of its
 * "result" array. changeToRecentContactGetResult copies the header into a new
 * TcpDownIqRecentContactGetResult and maps each Result to a Contact through
 * Result.changeToRecentContact, keeping the array order.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TcpDownIqWaitersInforGetResult extends BaseMessage{
	
	public static final String STATUS_ONLINE = "ONLINE";
	public static final String STATUS_OFFLINE = "OFFLINE";
	public static final String STATUS_BUSY = "BUSY";
	public static final String STATUS_IDLE = "IDLE";
	public static final String STATUS_LITTLEBREAK = "LITTLEBREAK";
	
	private static final long serialVersionUID = 1L;
	/**
	 * parse assigns this only when it finds a body object, so a missing, empty or unreadable body
	 * leaves the field as it was.
	 */
	public Body body;
	private static final String TAG = TcpDownIqWaitersInforGetResult.class.getSimpleName();
	public TcpDownIqWaitersInforGetResult(){
	}
	
	@Override
	public String toString() {
		return "TcpDownIqWaitersInforGetResult [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid
				+ "]";
	}

	/**
	 * The returned message always has a non-null contacts list, which is empty when this message
	 * has no body or no results; otherwise each result becomes one contact in the same order.
	 */
	public TcpDownIqRecentContactGetResult changeToRecentContactGetResult() {
		TcpDownIqRecentContactGetResult msg  =new TcpDownIqRecentContactGetResult();
		super.copyBaseField(msg, this);
		msg.body = new TcpDownIqRecentContactGetResult.Body();
		msg.body.contacts = new ArrayList<TcpDownIqRecentContactGetResult.Contact>();
		if (this.body == null || this.body.results == null) {
			return msg;
		}
		for(Result result:this.body.results){
			TcpDownIqRecentContactGetResult.Contact dest = result.changeToRecentContact();
			msg.body.contacts.add(dest);
		}
		return msg;
	}

	@Override
	public BaseMessage parse(String json){
		// The base class reads the header from the same JSON first. Failures while reading the
		// body below are caught and logged, and the header values stay in place.
		super.parse(json);
		try{
			JSONObjectProxy jsonObjectTemp = null;;
			JSONObjectProxy jsonObject = new JSONObjectProxy(json);
			// The body may be a nested object or a string whose text is JSON, such as the text
			// {"result":[]} instead of the object. The catch handles the string form, and an empty
			// or missing string leaves jsonObjectTemp null.
			try{
				jsonObjectTemp = jsonObject.getJSONObject("body");
			}catch(Exception e){
				String objStr = jsonObject.getStringOrNull("body");
				if(!TextUtils.isEmpty(objStr))
					jsonObjectTemp = new JSONObjectProxy(objStr);
			}
			if(jsonObjectTemp != null)
			{
				body = new Body();
				// Without a result array, body is created but results stays null, which
				// changeToRecentContactGetResult treats like an empty list.
				JSONArrayPoxy jsonArray = jsonObjectTemp.getJSONArrayOrNull("result");
				if(jsonArray != null)
				{
					body.results = new ArrayList<Result>();
					for(int i =0;i<jsonArray.length();i++){
						// Each element is parsed inside its own try, so a malformed element is
						// skipped and the others still land in results. appId, text, cs,
						// unReadMsgNum and ts are not read from the JSON here.
						try{
							JSONObjectProxy jobjTemp = jsonArray.getJSONObject(i);
							Result result = new Result();
							result.id = jobjTemp.getStringOrNull("id");
							result.datetime = jobjTemp.getStringOrNull("datetime");
							result.venderName = jobjTemp.getStringOrNull("venderName");
							result.status = jobjTemp.getStringOrNull("status");
							result.avatar = jobjTemp.getStringOrNull("avatar");
							// avatarLocal is derived only when an avatar value is present;
							// otherwise it stays null.
							if (!TextUtils.isEmpty(result.avatar))
								result.avatarLocal = FileUtils.getImageCacheFilePath(result.avatar);
							result.nickname = jobjTemp.getStringOrNull("nickname");
							result.type = jobjTemp.getStringOrNull("type");
							result.brandName = jobjTemp.getStringOrNull("brandName");
							// sup gets a new Sup with no fields unless the lookup throws; nothing
							// from the JSON sup object is copied into it.
							try{
								jobjTemp.getJSONObjectOrNull("sup");
								result.sup = new Sup();
							}catch(Exception e){e.printStackTrace();}
							body.results.add(result);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					return this;
				}
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	public static class Body  implements Serializable{
		private static final long serialVersionUID = 1L;
		public ArrayList<Result> results;
		@Override
		public String toString() {
			return "Body [results=" + results + "]";
		}
	}
	/**
	 * One entry of the result array, and the source that changeToRecentContact reads from.
	 */
	public static class Result implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String appId;
		public String datetime;
		public String venderName;
		public String status;
		public String avatar;
		public String nickname;
		public String type;
		public String brandName;
		public String avatarLocal;
		public Sup sup;
		public String text;
		public CharSequence cs = null;
		public int unReadMsgNum;
		public long ts;
		@Override
		public String toString() {
			return "Result [id=" + id + ", appId=" + appId + ", datetime="
					+ datetime + ", venderName=" + venderName + ", status="
					+ status + ", avatar=" + avatar + ", nickname=" + nickname
					+ ", type=" + type + ", brandName=" + brandName
					+ ", avatarLocal=" + avatarLocal + ", sup=" + sup
					+ ", text=" + text + ", cs=" + cs + ", unReadMsgNum="
					+ unReadMsgNum + ", ts=" + ts + "]";
		}
		
		/**
		 * Maps this entry to a contact whose uid pin is id and whose app is appId, with kind fixed
		 * to "customer" and gid set to null. The remaining shared fields are copied unchanged.
		 */
		public TcpDownIqRecentContactGetResult.Contact changeToRecentContact() {
			TcpDownIqRecentContactGetResult.Contact contact = new TcpDownIqRecentContactGetResult.Contact();
			contact.uid = new BaseMessage.Uid();
			contact.uid.pin =this.id;
			contact.uid.app=this.appId;
			contact.kind = "customer";
			contact.datetime = this.datetime;
			contact.gid = null;
			contact.venderName = this.venderName;
			contact.status = this.status;
			contact.avatar = this.avatar;
			contact.nickname = this.nickname;
			contact.brandName = this.brandName;
			contact.avatarLocal = this.avatarLocal;
			return contact;
		}
	}
	public static class Sup  implements Serializable{
		private static final long serialVersionUID = 1L;
	}
}
