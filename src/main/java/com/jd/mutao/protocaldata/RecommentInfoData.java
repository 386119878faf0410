/*
 * Holds the recommendation-criteria response: inherited status fields plus one RecommentInfo
 * record of sex, age range, height range, education, address and hometown, all as boxed Integers.
 */
package com.jd.mutao.protocaldata;

/**
 * 推荐条件（31）
 */
public class RecommentInfoData extends ProtocalBodyBase {
	public static class RecommentInfo {
		private Integer sex;
		/**
		 * startAge and endAge form a range, as do startHeight and endHeight; nothing here checks
		 * that start is at most end or that either bound is set.
		 */
		private Integer startAge;
		private Integer endAge;
		private Integer startHeight;
		private Integer endHeight;
		private Integer education;
		/**
		 * address and hometown are Integer codes here, matching MyInfoData rather than the String
		 * addresses in the activity types.
		 */
		private Integer address;
		private Integer hometown;

		public Integer getSex() {
			return sex;
		}

		public void setSex(Integer sex) {
			this.sex = sex;
		}

		public Integer getStartAge() {
			return startAge;
		}

		public void setStartAge(Integer startAge) {
			this.startAge = startAge;
		}

		public Integer getEndAge() {
			return endAge;
		}

		public void setEndAge(Integer endAge) {
			this.endAge = endAge;
		}

		public Integer getStartHeight() {
			return startHeight;
		}

		public void setStartHeight(Integer startHeight) {
			this.startHeight = startHeight;
		}

		public Integer getEndHeight() {
			return endHeight;
		}

		public void setEndHeight(Integer endHeight) {
			this.endHeight = endHeight;
		}

		public Integer getEducation() {
			return education;
		}

		public void setEducation(Integer education) {
			this.education = education;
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
	}

	private RecommentInfo data;

	public RecommentInfo getData() {
		return data;
	}

	public void setData(RecommentInfo data) {
		this.data = data;
	}
}
