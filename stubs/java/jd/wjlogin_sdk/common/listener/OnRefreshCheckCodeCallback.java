/*
 * Stand-in for jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback of JD's sign-in SDK (see WJLoginHelper).
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnRefreshCheckCodeCallback {
	void onSuccess(PicDataInfo picDataInfo);

	void onFail(FailResult failResult);

	void onError(String message);
}
