/*
 * Stand-in for jd.wjlogin_sdk.common.listener.OnLoginCallback of JD's sign-in SDK (see WJLoginHelper).
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnLoginCallback {
	void onSuccess();

	/** Refused; picDataInfo is the captcha to solve, or null. */
	void onFail(FailResult failResult, PicDataInfo picDataInfo);

	void onError(String message);
}
