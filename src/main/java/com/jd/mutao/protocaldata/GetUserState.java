/*
 * Holds the body of one user-state response: the inherited status fields plus one nested UserState
 * record, read and written only through getters and setters with no logic of their own.
 */
package com.jd.mutao.protocaldata;

/**
 * 用户当前状态（11）
 */
public class GetUserState extends ProtocalBodyBase {
	public static class UserState {
		private String pin;
		private String imgUrl;
		private String mobile;
		private String nickname;
		private String address;
		/**
		 * Boxed Integer, so it stays null when not set; unboxing it to int in that state throws a
		 * NullPointerException.
		 */
		private Integer sex;

		public String getPin() {
			return pin;
		}

		public void setPin(String pin) {
			this.pin = pin;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Integer getSex() {
			return sex;
		}

		public void setSex(Integer sex) {
			this.sex = sex;
		}
	}

	private UserState data;

	public UserState getData() {
		return data;
	}

	public void setData(UserState data) {
		this.data = data;
	}
}
