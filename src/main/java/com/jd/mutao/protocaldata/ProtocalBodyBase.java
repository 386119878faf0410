/*
 * Shared base giving each response type a boxed status code and failure text; a null status throws
 * if unboxed for comparison.
 */
package com.jd.mutao.protocaldata;

/**
 * 业务返回体基类：status 为 0 表示成功，100 表示需要重新登录
 */
public class ProtocalBodyBase {
	private Integer status;
	private String failedReason;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getFailedReason() {
		return failedReason;
	}

	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
}
