/*
 * Holds the launch-image response: inherited status fields plus one LoadingImg with a begin time,
 * end time and image URL.
 */
package com.jd.mutao.protocaldata;

/**
 * 启动图片（10）
 */
public class SplashLoadImageData extends ProtocalBodyBase {
	public static class LoadingImg {
		/**
		 * beginTime and endTime are Longs with no ordering check, and either may be null.
		 */
		private Long beginTime;
		private Long endTime;
		private String imgUrl;

		public Long getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(Long beginTime) {
			this.beginTime = beginTime;
		}

		public Long getEndTime() {
			return endTime;
		}

		public void setEndTime(Long endTime) {
			this.endTime = endTime;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}

	private LoadingImg data;

	public LoadingImg getData() {
		return data;
	}

	public void setData(LoadingImg data) {
		this.data = data;
	}
}
