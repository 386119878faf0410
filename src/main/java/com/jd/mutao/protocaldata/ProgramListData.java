/*
 * Holds a paged activity-list response: inherited status fields plus a ProgramData with a page
 * count and two lists of ListData entries, each describing one activity with name, start time,
 * place, counts, tags and an image URL. All types are plain beans without logic.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表（16、34、35）
 */
public class ProgramListData extends ProtocalBodyBase {
	public static class ProgramData {
		public static class ListData {
			private Integer activityId;
			private String name;
			/**
			 * beginTime is a Long so it can hold values beyond the int range; its unit is not
			 * fixed by this code.
			 */
			private Long beginTime;
			private String address;
			private Integer signNum;
			private Integer focus;
			/**
			 * tagsList starts as an empty ArrayList, so an entry with no tags yields an empty list
			 * rather than null unless a setter stores null.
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
		 * list and newList are independent; the code neither fills nor compares them, so any
		 * relation between them is up to the caller.
		 */
		private List<ListData> list = new ArrayList<ListData>();
		private List<ListData> newList = new ArrayList<ListData>();

		public Integer getPageCount() {
			return pageCount;
		}

		public void setPageCount(Integer pageCount) {
			this.pageCount = pageCount;
		}

		public List<ListData> getList() {
			return list;
		}

		public void setList(List<ListData> list) {
			this.list = list;
		}

		public List<ListData> getNewList() {
			return newList;
		}

		public void setNewList(List<ListData> newList) {
			this.newList = newList;
		}
	}

	private ProgramData data;

	public ProgramData getData() {
		return data;
	}

	public void setData(ProgramData data) {
		this.data = data;
	}
}
