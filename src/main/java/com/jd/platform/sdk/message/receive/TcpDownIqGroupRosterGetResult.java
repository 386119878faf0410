/*
 * Parses the member list of a group. After the base class reads the content, the body, given as an
 * object or as a JSON string, gives gid, ver and an "items" array. Each item yields an Item with a
 * namecard and a User carrying kind, type, brand and vendor fields, a Uid with pin and app, and a
 * list of Brand. Nested reads use OrNull getters, so a missing level leaves defaults. Errors are
 * logged and the partial result is returned.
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
* 获取群成员列表的返回结果
*/
public class TcpDownIqGroupRosterGetResult extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqGroupRosterGetResult.class.getSimpleName();
	
	public Body body;


	
	
	@Override
	public String toString() {
		return "TcpDownIqGroupRosterGetResult [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from
				+ ", to=" + to + ", type=" + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid
				+ ", verForDBorUi=" + verForDBorUi + "]";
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
				this.body.gid = body.getStringOrNull("gid");
				this.body.ver = body.getIntOrNull("ver");
				JSONArrayPoxy itemsArray = body.getJSONArrayOrNull("items");
				
				// Created before the loop, so a missing "items" array gives an empty list.
				this.body.items = new ArrayList<TcpDownIqGroupRosterGetResult.Item>();
				for (int i = 0; itemsArray != null && i < itemsArray.length(); i ++) {  
					Item it = new Item();
					JSONObjectProxy item = itemsArray.getJSONObjectOrNull(i);
					// An Item is added even when its entry is null, keeping the list aligned with
					// the array; such an Item has a null namecard and a null user.
					if (item != null) { 
						it.namecard = item.getStringOrNull("namecard");
						JSONObjectProxy user = item.getJSONObjectOrNull("user");
						// The User is created before "user" is checked, so every object entry gets
						// a non-null user. Without a "user" object, its strings, uid and brands
						// all stay null.
						it.user = new User();
						JSONObjectProxy uid;
						if(user != null ){
							it.user.kind = user.getStringOrNull("kind");
							it.user.type = user.getStringOrNull("type");
							it.user.brand = user.getStringOrNull("brand");
							it.user.venderId = user.getStringOrNull("venderId");
							it.user.venderName = user.getStringOrNull("venderName");
							
							uid = user.getJSONObjectOrNull("uid");
							// Created whenever the user object exists, so uid is non-null then,
							// with pin and app null if "uid" is missing.
							it.user.uid = new Uid();
							if (uid != null) {
								it.user.uid.pin = uid.getStringOrNull("pin");
								it.user.uid.app = uid.getStringOrNull("app");
							}

							// Created whenever the user object exists, so a missing "brands" array
							// gives an empty list.
							it.user.brands = new ArrayList<Brand>();
							JSONArrayPoxy brands = user.getJSONArrayOrNull("brands");
							for (int j = 0; brands != null && j < brands.length(); j ++) {  
								JSONObjectProxy brand = brands.getJSONObjectOrNull(j);
								// Unlike items, a null brand entry is skipped, so brands can be
								// shorter than the array: three entries with a null middle one
								// give two Brands.
								if (brand != null) { 
									Brand b =  new Brand();
									b.brandName = brand.getStringOrNull("brandName");
									b.class3 = brand.getIntOrNull("class3");
									it.user.brands.add(b);
								}
							}
						}
					}
					this.body.items.add(it);
				}
			}
		} catch (Exception e) {
			// Items added before the error stay in body.items.
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public String gid;
		/**
		 * Read with getIntOrNull from the body, apart from the inherited ver of the message
		 * header.
		 */
		public int ver;
		public ArrayList<Item> items;
		
		@Override
		public String toString() {
			return "Body [gid=" + gid + ", ver=" + ver + ", items=" + items + "]";
		}

	}

	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;

		public String namecard;
		public User user;
		
		@Override
		public String toString() {
			return "Item [namecard=" + namecard + ", user=" + user + "]";
		}
	}
	
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;

		public Uid uid;
		public String kind;
		public String type;
		public String brand;
		public String venderId;
		public String venderName;
		public ArrayList<Brand> brands;

		@Override
		public String toString() {
			return "User [uid=" + uid + ", kind=" + kind + ", type=" + type + ", brand=" + brand + ", venderId="
					+ venderId + ", venderName=" + venderName + ", brands=" + brands + "]";
		}
		
	}
	
	public static class Uid implements Serializable {
		private static final long serialVersionUID = 1L;

		public String pin;
		public String app; 
		
		@Override
		public String toString() {
			return "Uid [app=" + app + ",pin=" + pin + "]";
		}
	}

	public static class Brand implements Serializable {
		private static final long serialVersionUID = 1L;

		public String brandName;
		/**
		 * Read with getIntOrNull into an int.
		 */
		public int class3; 
		
		@Override
		public String toString() {
			return "Brand [brandName=" + brandName + ", class3=" + class3 + "]";
		}

	}

}
