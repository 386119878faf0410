/*
 * Holds a profile response: the inherited status fields plus one MyInfo record with scalar profile
 * fields, a list of Impress entries and a list of PicInfo entries, each entry an id paired with a
 * text or an image URL. Like the other response types in this package it is a passive bean. The
 * list getters return the stored list itself, so changes made through a returned list change the
 * record.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料（28 自己，38 他人）
 */
public class MyInfoData extends ProtocalBodyBase {
	public static class MyInfo {
		public static class Impress {
			/**
			 * Boxed Integer id that is null when absent; compare ids with equals rather than ==,
			 * because == on Integer compares references outside the small cached range.
			 */
			private Integer impressId;
			private String impress;

			public Integer getImpressId() {
				return impressId;
			}

			public void setImpressId(Integer impressId) {
				this.impressId = impressId;
			}

			public String getImpress() {
				return impress;
			}

			public void setImpress(String impress) {
				this.impress = impress;
			}
		}

		public static class PicInfo {
			private Integer picId;
			private String imgUrl;

			public Integer getPicId() {
				return picId;
			}

			public void setPicId(Integer picId) {
				this.picId = picId;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}
		}

		private String imgUrl;
		private String nickname;
		private String mobile;
		private Integer sex;
		/**
		 * Birth is a Long, unlike the Integer numeric fields; the code does not tie it to age,
		 * which is a separate field set independently.
		 */
		private Long birth;
		private Integer age;
		/**
		 * friendStatus and friendFlag are two separate Integer fields; nothing here keeps them
		 * consistent with each other.
		 */
		private Integer friendStatus;
		/**
		 * address and hometown are Integer values here, while ProgramListData and the photo types
		 * use String addresses.
		 */
		private Integer address;
		private Integer hometown;
		private Integer height;
		private Integer education;
		private Integer industry;
		private String occupation;
		private String sign;
		private String heartMonologue;
		private Integer friendFlag;
		/**
		 * impressFlag is separate from impressList; the code does not derive one from the other.
		 */
		private Integer impressFlag;
		/**
		 * Both lists start empty and non-null; a setter can replace them with null, after which
		 * iterating the getter result fails.
		 */
		private List<Impress> impressList = new ArrayList<Impress>();
		private List<PicInfo> imgList = new ArrayList<PicInfo>();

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

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public Integer getSex() {
			return sex;
		}

		public void setSex(Integer sex) {
			this.sex = sex;
		}

		public Long getBirth() {
			return birth;
		}

		public void setBirth(Long birth) {
			this.birth = birth;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}

		public Integer getFriendStatus() {
			return friendStatus;
		}

		public void setFriendStatus(Integer friendStatus) {
			this.friendStatus = friendStatus;
		}

		public Integer getAddress() {
			return address;
		}

		public void setAddress(Integer address) {
			this.address = address;
		}

		public Integer getHometown() {
			return hometown;
		}

		public void setHometown(Integer hometown) {
			this.hometown = hometown;
		}

		public Integer getHeight() {
			return height;
		}

		public void setHeight(Integer height) {
			this.height = height;
		}

		public Integer getEducation() {
			return education;
		}

		public void setEducation(Integer education) {
			this.education = education;
		}

		public Integer getIndustry() {
			return industry;
		}

		public void setIndustry(Integer industry) {
			this.industry = industry;
		}

		public String getOccupation() {
			return occupation;
		}

		public void setOccupation(String occupation) {
			this.occupation = occupation;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getHeartMonologue() {
			return heartMonologue;
		}

		public void setHeartMonologue(String heartMonologue) {
			this.heartMonologue = heartMonologue;
		}

		public Integer getFriendFlag() {
			return friendFlag;
		}

		public void setFriendFlag(Integer friendFlag) {
			this.friendFlag = friendFlag;
		}

		public Integer getImpressFlag() {
			return impressFlag;
		}

		public void setImpressFlag(Integer impressFlag) {
			this.impressFlag = impressFlag;
		}

		public List<Impress> getImpressList() {
			return impressList;
		}

		public void setImpressList(List<Impress> impressList) {
			this.impressList = impressList;
		}

		public List<PicInfo> getImgList() {
			return imgList;
		}

		public void setImgList(List<PicInfo> imgList) {
			this.imgList = imgList;
		}
	}

	private MyInfo data;

	public MyInfo getData() {
		return data;
	}

	public void setData(MyInfo data) {
		this.data = data;
	}
}
