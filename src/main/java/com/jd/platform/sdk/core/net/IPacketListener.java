/*
 * Receives each message that passes its registered filter.
 */
package com.jd.platform.sdk.core.net;

import com.jd.platform.sdk.message.BaseMessage;

public interface IPacketListener{

	public abstract void processPacket(BaseMessage packet);

}
