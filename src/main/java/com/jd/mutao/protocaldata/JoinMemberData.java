/*
 * Holds a paged member-list response: the inherited status fields plus a JoinMember that carries a
 * page count and two lists of MemberList entries. Every type here is plain data with getters and
 * setters and no checks, so nothing validates, merges or pages the two lists.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动参加成员（22）
 */
public class JoinMemberData extends ProtocalBodyBase {
	public static class JoinMember {
		public static class MemberList {
			private String pin;
			private String nickname;
			private String imgUrl;
			private Integer sex;
			private Integer age;
			/**
			 * Address is an Integer here, unlike the String address in GetUserState, so code that
			 * moves values between the two types must convert.
			 */
			private Integer address;
			private String sign;

			public String getPin() {
				return pin;
			}

			public void setPin(String pin) {
				this.pin = pin;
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

			public String getSign() {
				return sign;
			}

			public void setSign(String sign) {
				this.sign = sign;
			}
		}

		private Integer pageCount;
		/**
		 * Both lists start as empty ArrayLists, so their getters return a non-null list until a
		 * setter replaces them, possibly with null.
		 */
		private List<MemberList> list = new ArrayList<MemberList>();
		private List<MemberList> newList = new ArrayList<MemberList>();

		public Integer getPageCount() {
			return pageCount;
		}

		public void setPageCount(Integer pageCount) {
			this.pageCount = pageCount;
		}

		public List<MemberList> getList() {
			return list;
		}

		public void setList(List<MemberList> list) {
			this.list = list;
		}

		public List<MemberList> getNewList() {
			return newList;
		}

		public void setNewList(List<MemberList> newList) {
			this.newList = newList;
		}
	}

	private JoinMember data;

	public JoinMember getData() {
		return data;
	}

	public void setData(JoinMember data) {
		this.data = data;
	}
}
