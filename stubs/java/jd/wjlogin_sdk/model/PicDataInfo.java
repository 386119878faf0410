/*
 * Stand-in for jd.wjlogin_sdk.model.PicDataInfo of JD's sign-in SDK (see WJLoginHelper): a captcha and the
 * code the user typed for it. The stand-in never asks for a captcha.
 */
package jd.wjlogin_sdk.model;

public class PicDataInfo {
	private String mAuthCode = "";

	public void setAuthCode(String authCode) {
		mAuthCode = authCode;
	}

	public String getAuthCode() {
		return mAuthCode;
	}
}
