/*
 * Holds a list of chat groups, each with an Integer id, a name and an image URL. The list is kept
 * in the body field and starts empty.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息（63），列表在 body 中
 */
public class ChatGroupInfo extends ProtocalBodyBase {
	public static class GroupInfo {
		/**
		 * Boxed Integer, so a group whose id was never set returns null rather than 0.
		 */
		private Integer groupId;
		private String name;
		private String imgUrl;

		public Integer getGroupId() {
			return groupId;
		}

		public void setGroupId(Integer groupId) {
			this.groupId = groupId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}

	/**
	 * Starts as an empty list. setBody swaps in the given list, including null.
	 */
	private List<GroupInfo> body = new ArrayList<GroupInfo>();

	public List<GroupInfo> getBody() {
		return body;
	}

	public void setBody(List<GroupInfo> body) {
		this.body = body;
	}
}
