/*
 * Holds a list of chat users, each with a text pin, a nickname and an image URL. The list is kept
 * in the data field and starts empty.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天对象信息（62）
 */
public class ChatUserInfo extends ProtocalBodyBase {
	public static class UserInfo {
		/**
		 * Text value, unlike the Integer id in ChatGroupInfo.GroupInfo.
		 */
		private String pin;
		private String nickname;
		private String imgUrl;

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
	}

	/**
	 * Starts empty. setData replaces the reference with whatever list is passed.
	 */
	private List<UserInfo> data = new ArrayList<UserInfo>();

	public List<UserInfo> getData() {
		return data;
	}

	public void setData(List<UserInfo> data) {
		this.data = data;
	}
}
