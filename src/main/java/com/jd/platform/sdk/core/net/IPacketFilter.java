/*
 * Decides whether a message reaches a listener or collector.
 */
package com.jd.platform.sdk.core.net;

import com.jd.platform.sdk.message.BaseMessage;

public  interface IPacketFilter{


	boolean accept(BaseMessage packet);

}
