/*
 * Holds a team-detail response: inherited status fields plus a TeamDetail record with team name,
 * logo, leader, area, activity time and focus flag, and a nested paged ActivityListData. That
 * nested page repeats the activity-list shape of ProgramListData with its own ActivityList type,
 * so the two are not interchangeable even though their fields match. Everything is plain data with
 * getters and setters.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 队伍详情（52）
 */
public class TeamDetailData extends ProtocalBodyBase {
	public static class TeamDetail {
		public static class ActivityListData {
			public static class ActivityList {
				private Integer activityId;
				private String name;
				/**
				 * beginTime is a Long whose unit this code does not fix.
				 */
				private Long beginTime;
				private String address;
				private Integer signNum;
				private Integer focus;
				/**
				 * tagsList starts as an empty ArrayList, so an activity with no tags reads as
				 * empty instead of null unless a setter stores null.
				 */
				private List<String> tagsList = new ArrayList<String>();
				private String imgUrl;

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

				public Integer getSignNum() {
					return signNum;
				}

				public void setSignNum(Integer signNum) {
					this.signNum = signNum;
				}

				public Integer getFocus() {
					return focus;
				}

				public void setFocus(Integer focus) {
					this.focus = focus;
				}

				public List<String> getTagsList() {
					return tagsList;
				}

				public void setTagsList(List<String> tagsList) {
					this.tagsList = tagsList;
				}

				public String getImgUrl() {
					return imgUrl;
				}

				public void setImgUrl(String imgUrl) {
					this.imgUrl = imgUrl;
				}
			}

			private Integer pageCount;
			/**
			 * list and newList start empty and are separate; nothing here merges them or relates
			 * them to pageCount.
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
		 * area and activityTime are Integer codes whose meanings this code does not define.
		 */
		private Integer area;
		private Integer activityTime;
		/**
		 * focusFlag is a boxed Integer that stays null when not set.
		 */
		private Integer focusFlag;
		/**
		 * activityList has no initializer, so unlike the inner lists it is null until
		 * setActivityList is called; callers must check it before reading its page.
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

	private TeamDetail data;

	public TeamDetail getData() {
		return data;
	}

	public void setData(TeamDetail data) {
		this.data = data;
	}
}
