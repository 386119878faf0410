package com.jd.jss.sdk.exceptions;

/**
 * Error of the storage service, or of a request to it. Carries the service's error code and,
 * when the service answered, the raw JSON error body.
 */
public class ServiceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when built without a code. parseError fills it from the service's "code" field, or from
	 * the HTTP status.
	 */
	private String errorCode;
	private String errorJson;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public ServiceException(String message, String errorCode, String errorJson) {
		this(message, errorCode);
		this.errorJson = errorJson;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorJson() {
		return errorJson;
	}

	/**
	 * Same text as getMessage().
	 */
	public String getErrorMessage() {
		return getMessage();
	}
}
