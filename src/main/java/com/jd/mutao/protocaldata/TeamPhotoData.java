/*
 * Holds a team photo-wall response: inherited status fields plus a TeamPhoto with the same team
 * fields as TeamDetailData and a nested paged ActivityListData. Its ActivityList entries differ
 * from those in TeamDetailData: they carry a summary, a list of Pic image objects and support
 * values instead of tags, sign count and focus. Each nested type is declared inside this class, so
 * none can be swapped with the similarly named types elsewhere in the package.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 队伍照片墙（25）
 */
public class TeamPhotoData extends ProtocalBodyBase {
	public static class TeamPhoto {
		public static class ActivityListData {
			public static class ActivityList {
				/**
				 * Pic holds one image URL; it is a distinct class from the Pic in
				 * SplendidPhotoListData despite the identical field.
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
				private String name;
				private String summary;
				private Long beginTime;
				private String address;
				/**
				 * imgUrl is independent of the URLs inside picList.
				 */
				private String imgUrl;
				/**
				 * picList starts empty, so an activity without photos yields an empty list rather
				 * than null unless setPicList stores null.
				 */
				private List<Pic> picList = new ArrayList<Pic>();
				/**
				 * support and supportFlag are independent boxed Integers; changing one does not
				 * change the other.
				 */
				private Integer support;
				private Integer supportFlag;

				public Integer getActivityId() {
					return activityId;
				}

				public void setActivityId(Integer activityId) {
					this.activityId = activityId;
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

				public String getImgUrl() {
					return imgUrl;
				}

				public void setImgUrl(String imgUrl) {
					this.imgUrl = imgUrl;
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
			 * list and newList start empty and are separate lists; pageCount is stored as given,
			 * not computed from their sizes.
			 */
			private List<ActivityList> list = new ArrayList<ActivityList>();
			private List<ActivityList> newList = new ArrayList<ActivityList>();

			public Integer getPageCount() {
				return pageCount;
			}

			public void setPageCount(Integer pageCount) {
				this.pageCount = pageCount;
			}

			public List<ActivityList> getList() {
				return list;
			}

			public void setList(List<ActivityList> list) {
				this.list = list;
			}

			public List<ActivityList> getNewList() {
				return newList;
			}

			public void setNewList(List<ActivityList> newList) {
				this.newList = newList;
			}
		}

		private String teamName;
		private String logo;
		private String leader;
		/**
		 * area and activityTime are Integer codes whose meaning this code does not define.
		 */
		private Integer area;
		private Integer activityTime;
		private Integer focusFlag;
		/**
		 * activityList has no initializer, so it is null until set and must be checked before
		 * reading its lists.
		 */
		private ActivityListData activityList;

		public String getTeamName() {
			return teamName;
		}

		public void setTeamName(String teamName) {
			this.teamName = teamName;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getLeader() {
			return leader;
		}

		public void setLeader(String leader) {
			this.leader = leader;
		}

		public Integer getArea() {
			return area;
		}

		public void setArea(Integer area) {
			this.area = area;
		}

		public Integer getActivityTime() {
			return activityTime;
		}

		public void setActivityTime(Integer activityTime) {
			this.activityTime = activityTime;
		}

		public Integer getFocusFlag() {
			return focusFlag;
		}

		public void setFocusFlag(Integer focusFlag) {
			this.focusFlag = focusFlag;
		}

		public ActivityListData getActivityList() {
			return activityList;
		}

		public void setActivityList(ActivityListData activityList) {
			this.activityList = activityList;
		}
	}

	private TeamPhoto data;

	public TeamPhoto getData() {
		return data;
	}

	public void setData(TeamPhoto data) {
		this.data = data;
	}
}
