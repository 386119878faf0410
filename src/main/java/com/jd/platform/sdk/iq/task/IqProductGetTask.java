/*
 * Requests product information for a product id; the reply is not stored and is only passed to the
 * listener through IqTask.
 */
package com.jd.platform.sdk.iq.task;

import android.text.TextUtils;

import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;

public class IqProductGetTask extends IqTask {
	public static final String TAG = IqProductGetTask.class.getSimpleName();

	public IqProductGetTask(OnIqTaskFinishListener listener) {
		super(listener);
	}

	public void sendProductInforGetMsg(String pid) {
		// A null or empty pid sends nothing, so no timeout is armed and the listener is never
		// called.
		if (TextUtils.isEmpty(pid)) {
			return;
		}
		try {
			BaseMessage msg = MessageFactory.createTcpUpGetProduct(pid);
			sendMessage("iep_get_product_result", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void processResult(BaseMessage msg) {
	}

}
