/*
 * Decodes an incoming presence list. After the base class parses the envelope, the body (a nested
 * object or a JSON string parsed again) is scanned for a presences array. Each element becomes a
 * Presences entry holding a uid (app, pin) and a presence (presence, desc). Entries keep the
 * array's order, one per element. Failures are logged and the message is returned as far as it
 * got.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class TcpDownPresences extends BaseMessage {
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = TcpDownPresences.class.getSimpleName();
	
	public Body body;
	
	@Override
	public String toString() {
		// gid is printed under the label mgid, and verForDBorUi is included too; neither field is
		// declared in this class.
		return "TcpDownPresences [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from 
				+ ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid 
				+ ", mgid=" + gid + ", verForDBorUi="+ verForDBorUi +"]";
	}

	@Override
	public BaseMessage parse(String jsonMsg) {
		super.parse(jsonMsg);
		try {
			JSONObjectProxy objectProxy = new JSONObjectProxy(jsonMsg);
			JSONObjectProxy objectProxyBody = null;
			try {
				objectProxyBody = objectProxy.getJSONObject("body");
			} catch (Exception e) {
				// body may also arrive as an encoded JSON string
				String bodyStr = objectProxy.getStringOrNull("body");
				if(!TextUtils.isEmpty(bodyStr)) {
					objectProxyBody = new JSONObjectProxy(bodyStr);
				}
			}
			if(objectProxyBody != null) {
				body = new Body();
				JSONArrayPoxy jsonArray = objectProxyBody.getJSONArrayOrNull("presences");
				// The list is created before the array is checked, so whenever body exists its
				// presencesList is non-null, and it is empty when the array is absent, since the
				// null check in the loop condition then allows zero iterations.
				body.presencesList = new ArrayList<TcpDownPresences.Presences>();
				for(int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					Presences presenceTT = new Presences();
					
					JSONObjectProxy subObjectProxy = jsonArray.getJSONObjectOrNull(i);
					// When getJSONObjectOrNull yields null for an element, an entry with null uid
					// and presence is still added, so the list size always matches the array
					// length.
					if(subObjectProxy != null) {
						presenceTT.uid = new Uid();
						
						JSONObjectProxy uidObjectProxy = subObjectProxy.getJSONObjectOrNull("uid");
						if(uidObjectProxy != null) {
							presenceTT.uid.app = uidObjectProxy.getStringOrNull("app");
							presenceTT.uid.pin = uidObjectProxy.getStringOrNull("pin");
						}
						
						// The uid and presence holders are created whenever the element object
						// exists, even if their JSON sub-objects are absent, so callers then see
						// non-null holders with null fields.
						presenceTT.presence = new Presence();
						JSONObjectProxy presenceObjectProxy = subObjectProxy.getJSONObjectOrNull("presence");
						if(presenceObjectProxy != null) {
							presenceTT.presence.presence = presenceObjectProxy.getStringOrNull("presence");
							presenceTT.presence.desc = presenceObjectProxy.getStringOrNull("desc");
						}
					}
					body.presencesList.add(presenceTT);
				}
			}	
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		
		return this;
	}
	

	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public ArrayList<Presences> presencesList;
		
		@Override
		public String toString() {
			return "Body [presences=" + presencesList + "]";
		}
		
	}
	
	public static class Presences implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public Uid uid;
		public Presence presence;
		
		@Override
		public String toString() {
			return "PresenceTT [uid=" + uid + ", presence= " + presence + "]";
		}
	}
	
	public static class Presence implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String presence;
		public String desc;
		
		public Presence() {
		}
		
		public Presence(String p, String descPresence) {
			presence = p;
			desc = descPresence;
		}
		
		@Override
		public String toString() {
			return "Presence [presence=" + presence +",desc= " + desc + "]";
		}
	}
}
