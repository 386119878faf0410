/*
 * Parses a user info reply whose body holds an array of user profiles, each with a uid, names, an
 * avatar and personal settings, and can turn the result into a recent-contact list. parse fills
 * body.users from the "users" array and derives avatarLocal from the avatar through FileUtils.
 * changeToRecentContactGetResult then maps each User to a TcpDownIqRecentContactGetResult.Contact
 * through User.changeToRecentContact. The conversion reads body.users, so it must be called only
 * after parse has set both body and users.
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

public class TcpDownIqUserInforGetResult extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqUserInforGetResult.class.getSimpleName();
	
	public Body body;
	
    // 转换成最近联系人
	public TcpDownIqRecentContactGetResult changeToRecentContactGetResult() {
		TcpDownIqRecentContactGetResult msg = new TcpDownIqRecentContactGetResult();
		// Passes the new message and this one to copyBaseField before the body is built here.
		copyBaseField(msg, this);
		
		msg.body = new TcpDownIqRecentContactGetResult.Body();
		msg.body.contacts = new ArrayList<TcpDownIqRecentContactGetResult.Contact>();
		
		// Adds one contact per user in list order, with no filtering or de-duplication; a null
		// body or users list makes this loop throw.
		for (User user: this.body.users) {
			TcpDownIqRecentContactGetResult.Contact contact = user.changeToRecentContact();
			msg.body.contacts.add(contact);
		}
		
		return msg;
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Override
		public String toString() {
			return "Body [users=" + users + "]";
		}
		public ArrayList<User> users;
	}
	
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		public Uid uid;
		public String userName;
		public String nickname;
        public String avatar;
        public String avatarLocal;
        public String lev;
        public String sex;
        public String hobby;
        public String phone;
        public String email;
        public String idCard;
        public String realname;
        public String address;
        public String birthday;
        public String maritalStatus;
        public String income;
        public String signature;
        public String visibility;
        public String rule;
        public String blockOutOffMsg;
        /**
         * parse never reads this key, so users built by parse keep it null and
         * changeToRecentContact passes that null on as the contact datetime.
         */
        public String datetime;        // 该用户最后一次上线的时间
		
		@Override
		public String toString() {
			return "User [uid=" + uid + ", userName=" + userName
					+ ", nickname=" + nickname + ", avatar=" + avatar
					+ ", avatarLocal=" + avatarLocal + ", lev=" + lev
					+ ", sex=" + sex + ", hobby=" + hobby
					+ ", phone=" + phone + ", email=" + email + ", idCard="
					+ idCard + ", realname=" + realname + ", address="
					+ address + ", birthday=" + birthday + ", maritalStatus="
					+ maritalStatus + ", income=" + income + ", signature="
					+ signature + ", visibility=" + visibility + ", rule="
					+ rule + ", blockOutOffMsg=" + blockOutOffMsg
					+ ", datetime=" + datetime + "]";
		}
		
		// 转换成最近联系人
		public TcpDownIqRecentContactGetResult.Contact changeToRecentContact() {
	    	// The contact shares this user's uid object rather than a copy and is always marked
	    	// with kind "customer".
	    	TcpDownIqRecentContactGetResult.Contact contact = new TcpDownIqRecentContactGetResult.Contact();
	    	contact.uid = this.uid;
	        contact.kind = "customer";
	        contact.datetime = this.datetime;
	        // Customer contacts built here never carry a group id.
	        contact.gid = null;
	        contact.avatar = this.avatar;
	        contact.nickname = this.nickname;
	        // This is whatever parse derived, which is null when the avatar was empty.
	        contact.avatarLocal = this.avatarLocal;
	        return contact;
	    }
	}
	
	@Override
	public String toString() {
		return "TcpDownIqUserInforGetResult [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type="
				+ type + ", ver=" + ver + ", body=" + body + ", mid=" + mid + ", mgid=" + gid + "]";
	}

	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		
		try {
			JSONObjectProxy jsonObjectProxy = new JSONObjectProxy(jsonString);
			
			JSONObjectProxy bodyObjectProxy = null;
			try {
				// When "body" is not an object, the catch reads it as a string and parses that
				// instead.
				bodyObjectProxy = jsonObjectProxy.getJSONObject("body");
			} catch (Exception e) {
				String value = jsonObjectProxy.getStringOrNull("body");
				if (!TextUtils.isEmpty(value)) {
					bodyObjectProxy = new JSONObjectProxy(value);
				}
			}
			
			if (bodyObjectProxy != null) {
				body = new Body();
				
				try {
					// body.users is created before the loop, so if reading the array fails
					// partway, the users added so far are kept and the list may be empty.
					JSONArrayPoxy usersArrayPoxy = bodyObjectProxy.getJSONArrayOrNull("users");
					
					body.users = new ArrayList<User>();
					for (int i = 0; i < usersArrayPoxy.length(); i++) {
						JSONObjectProxy userObjectProxy = usersArrayPoxy.getJSONObjectOrNull(i);
						// Entries for which getJSONObjectOrNull gives null are skipped, so
						// body.users can be shorter than the array.
						if (userObjectProxy != null) {
							User user = new User();
							user.userName = userObjectProxy.getStringOrNull("userName");
							user.nickname = userObjectProxy.getStringOrNull("nickname");
							user.avatar = userObjectProxy.getStringOrNull("avatar");
							if (!TextUtils.isEmpty(user.avatar)) {
								// The local cache path is derived only for a non-empty avatar;
								// otherwise avatarLocal stays null.
								user.avatarLocal = FileUtils.getImageCacheFilePath(user.avatar);
							}
							user.lev = userObjectProxy.getStringOrNull("lev");
							user.sex = userObjectProxy.getStringOrNull("sex");
							user.hobby = userObjectProxy.getStringOrNull("hobby");
							user.phone = userObjectProxy.getStringOrNull("phone");
							user.email = userObjectProxy.getStringOrNull("email");
							user.idCard = userObjectProxy.getStringOrNull("idCard");
							user.realname = userObjectProxy.getStringOrNull("realname");
							user.address = userObjectProxy.getStringOrNull("address");
							user.birthday = userObjectProxy.getStringOrNull("birthday");
							user.maritalStatus = userObjectProxy.getStringOrNull("maritalStatus");
							user.income = userObjectProxy.getStringOrNull("income");
							user.signature = userObjectProxy.getStringOrNull("signature");
							user.visibility = userObjectProxy.getStringOrNull("visibility");
							user.rule = userObjectProxy.getStringOrNull("rule");
							user.blockOutOffMsg = userObjectProxy.getStringOrNull("blockOutOffMsg");
							
							// A Uid is attached before "uid" is read, so user.uid is never null
							// even when the uid object is absent or unreadable; app and pin then
							// stay unset, and ct is not read here.
							user.uid = new Uid();
							try {
								JSONObjectProxy uidObjectProxy = userObjectProxy.getJSONObjectOrNull("uid");
								user.uid.app = uidObjectProxy.getStringOrNull("app");
								user.uid.pin = uidObjectProxy.getStringOrNull("pin");
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// The user is added even if the uid read failed, since that failure is
							// caught just above.
							body.users.add(user);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Only errors outside the users loop reach this log, such as invalid outer JSON;
			// errors inside the loop are printed above instead.
			Log.e(TAG, e.getMessage());
		}
		
		return this;
	}
}
