package com.jd.mutao.network;

import android.os.Bundle;

public interface HttpsLoginListener {
	// 登录返回结果
	void LoginResult(Bundle data);

	// 登录发生异常
	void LoginErr();
}
