package com.jd.platform.sdk.handle.packet;

import com.jd.platform.sdk.message.BaseMessage;

/**
 * Callbacks from UiPacketReceiverMgr. Send-path packets reach only SendPacket instances;
 * receive-path packets reach every listener.
 */
public interface UiPacketListener {

	/**
	 * process  broadcast
	 * @param pack
	 */
	@SuppressWarnings("rawtypes")
	void onHandleSendPacket(BaseMessage pack);

	/**
	 * process  broadcast
	 * @param pack
	 */
	@SuppressWarnings("rawtypes")
	void onHandleReceivePacket(BaseMessage pack);
}
