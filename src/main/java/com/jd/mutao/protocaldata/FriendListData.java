/*
 * Holds one page of friend entries. The single data object carries a page count and two lists of
 * entries, list and newList. Each entry carries a pin, a nickname, an image URL and several
 * numeric and text fields. The numeric fields are boxed Integers, so unset values read as null.
 * The lists start empty, but data itself is null until set.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 钟情、被钟情、好友列表（39、40、41）
 */
public class FriendListData extends ProtocalBodyBase {
	/**
	 * Wrapper for one response page: pageCount plus the two entry lists.
	 */
	public static class Friend {
		/**
		 * One friend entry. All numeric fields are Integer, so a missing sex, age, address,
		 * activityId, msgId or newFlag stays null rather than becoming 0.
		 */
		public static class FriendList {
			private String friendPin;
			private String nickname;
			private String imgUrl;
			private Integer sex;
			private Integer age;
			/**
			 * address is stored as an Integer, not as text.
			 */
			private Integer address;
			private Integer activityId;
			private String activityName;
			private String sign;
			private String msg;
			private Integer msgId;
			private Integer newFlag;

			public String getFriendPin() {
				return friendPin;
			}

			public void setFriendPin(String friendPin) {
				this.friendPin = friendPin;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}

			public Integer getSex() {
				return sex;
			}

			public void setSex(Integer sex) {
				this.sex = sex;
			}

			public Integer getAge() {
				return age;
			}

			public void setAge(Integer age) {
				this.age = age;
			}

			public Integer getAddress() {
				return address;
			}

			public void setAddress(Integer address) {
				this.address = address;
			}

			public Integer getActivityId() {
				return activityId;
			}

			public void setActivityId(Integer activityId) {
				this.activityId = activityId;
			}

			public String getActivityName() {
				return activityName;
			}

			public void setActivityName(String activityName) {
				this.activityName = activityName;
			}

			public String getSign() {
				return sign;
			}

			public void setSign(String sign) {
				this.sign = sign;
			}

			public String getMsg() {
				return msg;
			}

			public void setMsg(String msg) {
				this.msg = msg;
			}

			public Integer getMsgId() {
				return msgId;
			}

			public void setMsgId(Integer msgId) {
				this.msgId = msgId;
			}

			public Integer getNewFlag() {
				return newFlag;
			}

			public void setNewFlag(Integer newFlag) {
				this.newFlag = newFlag;
			}
		}

		/**
		 * Boxed Integer, so it is null when never set and callers must check before unboxing.
		 */
		private Integer pageCount;
		/**
		 * Both lists start empty and are separate objects, so adding to one does not affect the
		 * other.
		 */
		private List<FriendList> list = new ArrayList<FriendList>();
		private List<FriendList> newList = new ArrayList<FriendList>();

		public Integer getPageCount() {
			return pageCount;
		}

		public void setPageCount(Integer pageCount) {
			this.pageCount = pageCount;
		}

		public List<FriendList> getList() {
			return list;
		}

		public void setList(List<FriendList> list) {
			this.list = list;
		}

		public List<FriendList> getNewList() {
			return newList;
		}

		public void setNewList(List<FriendList> newList) {
			this.newList = newList;
		}
	}

	/**
	 * Unlike the list fields, data has no default object, so getData returns null until setData is
	 * called.
	 */
	private Friend data;

	public Friend getData() {
		return data;
	}

	public void setData(Friend data) {
		this.data = data;
	}
}
