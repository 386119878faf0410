/*
 * Holds a paged team-list response: inherited status fields plus a TeamData with a page count and
 * two lists of TeamList entries, each giving a team id, name, logo, sign text and four Integer
 * values. All types are plain beans without logic.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 队伍列表（24、36）
 */
public class TeamListData extends ProtocalBodyBase {
	public static class TeamData {
		public static class TeamList {
			private Integer teamId;
			private String teamName;
			private String logo;
			private String sign;
			/**
			 * focus, userNum, focusFlag and newFlag are four independent boxed Integers; nothing
			 * here keeps them in step, and each is null until set.
			 */
			private Integer focus;
			private Integer userNum;
			private Integer focusFlag;
			private Integer newFlag;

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

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public String getSign() {
				return sign;
			}

			public void setSign(String sign) {
				this.sign = sign;
			}

			public Integer getFocus() {
				return focus;
			}

			public void setFocus(Integer focus) {
				this.focus = focus;
			}

			public Integer getUserNum() {
				return userNum;
			}

			public void setUserNum(Integer userNum) {
				this.userNum = userNum;
			}

			public Integer getFocusFlag() {
				return focusFlag;
			}

			public void setFocusFlag(Integer focusFlag) {
				this.focusFlag = focusFlag;
			}

			public Integer getNewFlag() {
				return newFlag;
			}

			public void setNewFlag(Integer newFlag) {
				this.newFlag = newFlag;
			}
		}

		/**
		 * pageCount is not derived from the list sizes; it is whatever value was last set.
		 */
		private Integer pageCount;
		/**
		 * Both lists start as empty ArrayLists and are returned by reference, so adding to the
		 * result of getList changes this TeamData.
		 */
		private List<TeamList> list = new ArrayList<TeamList>();
		private List<TeamList> newList = new ArrayList<TeamList>();

		public Integer getPageCount() {
			return pageCount;
		}

		public void setPageCount(Integer pageCount) {
			this.pageCount = pageCount;
		}

		public List<TeamList> getList() {
			return list;
		}

		public void setList(List<TeamList> list) {
			this.list = list;
		}

		public List<TeamList> getNewList() {
			return newList;
		}

		public void setNewList(List<TeamList> newList) {
			this.newList = newList;
		}
	}

	private TeamData data;

	public TeamData getData() {
		return data;
	}

	public void setData(TeamData data) {
		this.data = data;
	}
}
