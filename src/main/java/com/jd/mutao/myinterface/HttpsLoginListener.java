package com.jd.mutao.myinterface;

import android.os.Bundle;

public interface HttpsLoginListener {
	void LoginResult(Bundle data);

	void LoginErr(String e, Object o);
}
