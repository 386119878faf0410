/*
 * Stand-in for jd.wjlogin_sdk.common.listener.OnCommonCallback of JD's sign-in SDK (see WJLoginHelper).
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnCommonCallback {
	void onSuccess();

	void onFail(FailResult failResult);

	void onError(String message);
}
