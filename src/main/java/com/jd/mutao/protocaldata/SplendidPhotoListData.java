/*
 * Holds a paged photo response: inherited status fields plus a SplendidPhoto with a page count and
 * two lists of SplendidPhotoList entries. Each entry joins an activity and a team with a summary,
 * a cover image URL, a list of Pic objects and support values. All levels are plain beans; lists
 * are created empty and exposed directly by their getters.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩照片（23）
 */
public class SplendidPhotoListData extends ProtocalBodyBase {
	public static class SplendidPhoto {
		public static class SplendidPhotoList {
			/**
			 * Pic wraps a single image URL, so picList holds objects rather than strings, unlike
			 * tagsList in ProgramListData.
			 */
			public static class Pic {
				private String imgUrl;

				public String getImgUrl() {
					return imgUrl;
				}

				public void setImgUrl(String imgUrl) {
					this.imgUrl = imgUrl;
				}
			}

			private Integer activityId;
			/**
			 * teamId and activityId are both boxed and stay null when not set.
			 */
			private Integer teamId;
			private String teamName;
			/**
			 * imgUrl on the entry is separate from the URLs inside picList; the code does not
			 * derive one from the other.
			 */
			private String imgUrl;
			private Long beginTime;
			private String address;
			private String name;
			private String summary;
			private List<Pic> picList = new ArrayList<Pic>();
			/**
			 * support and supportFlag are independent Integers; nothing updates one when the other
			 * changes.
			 */
			private Integer support;
			private Integer supportFlag;

			public Integer getActivityId() {
				return activityId;
			}

			public void setActivityId(Integer activityId) {
				this.activityId = activityId;
			}

			public Integer getTeamId() {
				return teamId;
			}

			public void setTeamId(Integer teamId) {
				this.teamId = teamId;
			}

			public String getTeamName() {
				return teamName;
			}

			public void setTeamName(String teamName) {
				this.teamName = teamName;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}

			public Long getBeginTime() {
				return beginTime;
			}

			public void setBeginTime(Long beginTime) {
				this.beginTime = beginTime;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getSummary() {
				return summary;
			}

			public void setSummary(String summary) {
				this.summary = summary;
			}

			public List<Pic> getPicList() {
				return picList;
			}

			public void setPicList(List<Pic> picList) {
				this.picList = picList;
			}

			public Integer getSupport() {
				return support;
			}

			public void setSupport(Integer support) {
				this.support = support;
			}

			public Integer getSupportFlag() {
				return supportFlag;
			}

			public void setSupportFlag(Integer supportFlag) {
				this.supportFlag = supportFlag;
			}
		}

		private Integer pageCount;
		/**
		 * list and newList start empty and are independent lists of the same entry type.
		 */
		private List<SplendidPhotoList> list = new ArrayList<SplendidPhotoList>();
		private List<SplendidPhotoList> newList = new ArrayList<SplendidPhotoList>();

		public Integer getPageCount() {
			return pageCount;
		}

		public void setPageCount(Integer pageCount) {
			this.pageCount = pageCount;
		}

		public List<SplendidPhotoList> getList() {
			return list;
		}

		public void setList(List<SplendidPhotoList> list) {
			this.list = list;
		}

		public List<SplendidPhotoList> getNewList() {
			return newList;
		}

		public void setNewList(List<SplendidPhotoList> newList) {
			this.newList = newList;
		}
	}

	private SplendidPhoto data;

	public SplendidPhoto getData() {
		return data;
	}

	public void setData(SplendidPhoto data) {
		this.data = data;
	}
}
