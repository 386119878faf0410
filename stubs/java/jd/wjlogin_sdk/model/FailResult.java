/*
 * Stand-in for jd.wjlogin_sdk.model.FailResult of JD's sign-in SDK (see WJLoginHelper): a refusal, with
 * the reply code the app looks up in utils/LoginErr.
 */
package jd.wjlogin_sdk.model;

public class FailResult {
	private final byte mReplyCode;
	private final String mMessage;

	public FailResult(byte replyCode, String message) {
		mReplyCode = replyCode;
		mMessage = message;
	}

	public byte getReplyCode() {
		return mReplyCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
