/*
 * Stand-in for jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback of JD's sign-in SDK
 * (see WJLoginHelper): the SMS code was sent and stays valid expireTime seconds.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnGetMessagePwdExpireTimeCallback {
	void onSuccess(int expireTime);

	void onFail(FailResult failResult);

	void onError(String message);
}
