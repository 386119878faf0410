/*
 * Turns the result code the service gives for one block upload into one of two outcomes.
 */
package com.jd.jss.sdk.service.constant;

/**
 * Result of a block upload, as the service's code says.
 */
public enum StatusEnum {
	JD_BLOCK_UPLOAD_SUCCESS("0", "block upload success"), JD_BLOCK_UPLOAD_SERVICE_FAIL("1", "block upload service fail");

	private final String code;
	private final String message;

	private StatusEnum(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public static StatusEnum fromCode(String code) {
		// Only the exact code "0" gives success. Any other code, null included, gives the failure
		// constant, so an unknown reply counts as a failed block.
		return JD_BLOCK_UPLOAD_SUCCESS.code.equals(code) ? JD_BLOCK_UPLOAD_SUCCESS : JD_BLOCK_UPLOAD_SERVICE_FAIL;
	}
}
