/*
 * Response envelope with a success flag, a failure reason and a failure code, plus a nested Data
 * body describing the server's latest version. It has only private fields with plain accessors and
 * no constructor logic, so values arrive through the setters or reflection.
 */
package com.jd.mutao.data.base;

public class GwVersionData extends BaseData {

	/** 请求头状态码 */
	private boolean code; 
	/** 请求失败的原因 */
	private String failedReason;
	/** 请求失败的错误码 */
	private Integer failedCode;

	/**
	 * Stays null until setBody is called or the field is populated by reflection.
	 */
	private Data body;
	
	public void setCode(boolean code) {
		this.code = code;
	}

	public boolean getCode() {
		return this.code;
	}

	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}

	public String getFailedReason() {
		return this.failedReason;
	}

	public void setFailedCode(Integer failedCode) {
		this.failedCode = failedCode;
	}

	public Integer getFailedCode() {
		return this.failedCode;
	}

	public void setBody(Data body) {
		this.body = body;
	}

	public Data getBody() {
		return this.body;
	}

	/**
	 * Static nested class, so it can be created without an outer GwVersionData. The boxed Integer
	 * and Long fields may be null when absent, while update defaults to false.
	 */
	public static class Data {
		private Integer id;
		private String version; // 服务器上最新版本信息
		private boolean update;// 是否有更新
		private Long updateDate; // 当次版本更新时间
		private Integer forceUpdate; // 是否强制更新
		private String downloadUrl; // 服务器上最新版本下载地址

		public void setId(Integer id) {
			this.id = id;
		}

		public Integer getId() {
			return this.id;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getVersion() {
			return this.version;
		}

		public void setUpdate(boolean update) {
			this.update = update;
		}

		public boolean getUpdate() {
			return this.update;
		}

		public void setUpdateDate(Long updateDate) {
			this.updateDate = updateDate;
		}

		public Long getUpdateDate() {
			return this.updateDate;
		}

		public void setForceUpdate(Integer forceUpdate) {
			this.forceUpdate = forceUpdate;
		}

		public Integer getForceUpdate() {
			return this.forceUpdate;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getDownloadUrl() {
			return this.downloadUrl;
		}
	}

}
