/*
 * Parses the result of a group query into Body.groups, a list with one Group per entry of the
 * body's "groups" array, in array order. The base class reads the content first, and the body is
 * taken either as a nested object or as a JSON string. Each Group gets its nine fields from the
 * matching entry. A missing body leaves body null, and errors are logged while the partly built
 * list is kept.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
* 获取群信息的返回结果
*/

public class TcpDownIqGroupGetResult extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqGroupGetResult.class.getSimpleName();
	
	public Body body;


	
	
	@Override
	public String toString() {
		return "TcpDownIqGroupGetResult [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + ", verForDBorUi="
				+ verForDBorUi + "]";
	}

	
	
	@Override
	public BaseMessage parse(String content) {
		super.parse(content);
		
		try {
			JSONObjectProxy body = null;
			JSONObjectProxy jsonObj = new JSONObjectProxy(content);
			
			try {
				body = jsonObj.getJSONObject("body");
			} catch (Exception e) {
				
				String str = jsonObj.getStringOrNull("body");
				if (!TextUtils.isEmpty(str)) body = new JSONObjectProxy(str);
			}

			if (body != null) {
			
				this.body = new Body();
				JSONArrayPoxy groupsArray = body.getJSONArrayOrNull("groups");
				// Created whenever a body exists, so a missing "groups" array gives an empty list,
				// not null.
				this.body.groups = new ArrayList<TcpDownIqGroupGetResult.Group>();
				// The null check on the array sits in the loop condition, so a missing array
				// simply skips the loop.
				for (int i = 0; groupsArray != null && i < groupsArray.length(); i ++) {  
					Group g = new Group();
					JSONObjectProxy group = groupsArray.getJSONObjectOrNull(i);
					// When getJSONObjectOrNull gives null for an entry, an empty Group is still
					// added, so the list stays as long as the array. For example, three entries
					// with a null middle one give three Groups, the middle one with null strings
					// and max 0.
					if (group != null) { 
						g.appid = group.getStringOrNull("appid");
						g.gid = group.getStringOrNull("gid");
						g.name = group.getStringOrNull("name");
						g.max = group.getIntOrNull("max");
						g.kind = group.getStringOrNull("kind");
						g.intro = group.getStringOrNull("intro");
						g.notice = group.getStringOrNull("notice");
						g.owner = group.getStringOrNull("owner");
						g.approvalRule = group.getStringOrNull("approvalRule");
					}
					this.body.groups.add(g);
				}
			}
		} catch (Exception e) {
			// Groups added before the error stay in body.groups.
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public ArrayList<Group> groups;

		@Override
		public String toString() {
			return "Body [groups=" + groups + "]";
		} 
		
	}
	
	public static class Group implements Serializable {
		private static final long serialVersionUID = 1L;

		public String appid;
		public String gid;
		public String name;
		/**
		 * Read with getIntOrNull; stays 0 when the entry object was null.
		 */
		public int max;
		public String kind;
		public String intro;
		public String notice;
		public String owner;
		public String approvalRule;
		
		@Override
		public String toString() {
			return "Group [app=" + appid + ", gid=" + gid + ", name=" + name + ", max=" + max + ", kind=" + kind
					+ ", intro=" + intro + ", notice=" + notice + ", owner=" + owner + ", approvalRule=" + approvalRule
					+ "]";
		}
		
		
	}
}
