/*
 * Models a received group invitation. parse lets the base class read the header, then fills Body
 * with the invitation text, an int mid and the datetime. When the payload has a nested "group"
 * object, parse also builds a Group with its int gid, name, intro and kind. Body and Group are
 * Serializable, so a parsed invite can be serialized with the message.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

/**
 * 群邀请
 *
 */
public class TcpDownMessageGroupInvite extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownMessageGroupInvite.class
	.getSimpleName();
	/**
	 * Null until parse finds a body object or a non-empty JSON string under "body".
	 */
	public TcpDownMessageGroupInvite.Body body;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TcpDownMessageGroupInvite [body=").append(body)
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
	  			// The payload may hold "body" as an object or as a string containing JSON. A
	  			// missing or empty string skips the whole body.
	  			t = jo.getJSONObject("body");
	  		} catch (Exception e) {
	  			String s = jo.getStringOrNull("body");
	  			if (!TextUtils.isEmpty(s)) {
	  				t = new JSONObjectProxy(s);
	  			}
	  		}
	  		if (t != null) {
	  			this.body = new TcpDownMessageGroupInvite.Body();
	  			this.body.invitation = t.getStringOrNull("invitation");
	  			// mid and group.gid are read as ints here, while the group file message keeps its
	  			// ids as strings.
	  			this.body.mid = t.getIntOrNull("mid");
	  			this.body.datetime = t.getStringOrNull("datetime");
	  			
	  			// The group is optional: without a "group" object, body.group stays null while the
	  			// invitation fields are still filled.
	  			JSONObjectProxy g = t.getJSONObjectOrNull("group");
	  			if(g != null){
	  				this.body.group = new Group();
	  				this.body.group.gid = g.getIntOrNull("gid");
	  				this.body.group.name = g.getStringOrNull("name");
	  				this.body.group.intro = g.getStringOrNull("intro");
	  				this.body.group.kind = g.getStringOrNull("kind");
	  			}
	  		}
		} catch(Exception e) {
			// Errors are logged and swallowed; the message returned may be partly filled.
			Log.e(TAG, e.getMessage());
		}

		return this;
	}
	
	/**
	 * Invitation payload: who invites is carried in the header, while the text, time and target
	 * group sit here.
	 */
	public static class Body implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String datetime;
		public String invitation;
		public int mid;
		public Group group;
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Body [datetime=").append(datetime).append(", mid=").append(mid)
					.append(", datetime=").append(datetime)
					.append(", group=").append(group)
					.append("]");
			return builder.toString();
		}
	}
	
	/**
	 * The group the invitation points to, as described in the nested "group" object.
	 */
	public static class Group implements Serializable{

		private static final long serialVersionUID = 1L;

		public int gid;
		public String name;
		public String intro;
		public String kind;
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Group [gid=").append(gid).append(", name=")
					.append(name).append(", intro=").append(intro)
					.append(", kind=").append(kind).append("]");
			return builder.toString();
		}
	}
}
