package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

public class VersionData extends ProtocalBodyBase {

	public static class VersionInfo {
		private String version; // 版本信息
		private long updateTime; // 更新时间
		private List<String> detailList = new ArrayList<String>();
		private String appUrl;
		private String appName;

		public void setAppUrl(String appUrl) {
			this.appUrl = appUrl;
		}

		public String getAppUrl() {
			return appUrl;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getAppName() {
			return appName;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public void setDetailList(List<String> detaiList) {
			this.detailList = detaiList;
		}

		public List<String> getDetailList() {
			return detailList;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getVersion() {
			return version;
		}

	}

	private VersionInfo data;

	public VersionInfo getData() {
		return data;
	}

	public void setData(VersionInfo data) {
		this.data = data;
	}

}
