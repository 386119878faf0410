/*
 * Holds a recommendation response whose data is a flat list of RecommendData entries, each a user
 * id, image URL, nickname and reason text, with no paging fields.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表（37）
 */
public class RecommendListData extends ProtocalBodyBase {
	public static class RecommendData {
		private String pin;
		private String imgUrl;
		private String nickname;
		private String cause;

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

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getCause() {
			return cause;
		}

		public void setCause(String cause) {
			this.cause = cause;
		}
	}

	/**
	 * Unlike the paged types, data is the list itself; it starts empty, so getData is non-null
	 * until setData stores null.
	 */
	private List<RecommendData> data = new ArrayList<RecommendData>();

	public List<RecommendData> getData() {
		return data;
	}

	public void setData(List<RecommendData> data) {
		this.data = data;
	}
}
