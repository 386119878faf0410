package com.jd.mutao.myinterface;

import android.os.Bundle;

public interface HttpsRegistListener {
	void RegistResult(Bundle data);

	void RegistErr(Bundle data);
}
