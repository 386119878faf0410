/*
 * Republishes each outgoing packet to in-process receivers through LocalBroadcastManager under the
 * send action, with the service from NetCoreManager as the context.
 */
package com.jd.platform.sdk.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.platform.sdk.core.net.IPacketListener;
import com.jd.platform.sdk.message.BaseMessage;

public class PacketSendProcessListener implements IPacketListener {
    private static final String LOGTAG = "PacketSendProcessListener";
    private final NetCoreManager mNetCoreMgr;

    public PacketSendProcessListener(NetCoreManager netCoreMgr) {
        mNetCoreMgr = netCoreMgr;
    }

    public void processPacket(BaseMessage message) {
        Intent intent = new Intent("com.jd.platform.sdk.packet.send");
        // Uses the same extra key as received packets, so listeners can read both in the same way.
        intent.putExtra("jd_im_sdk_packet_key", message);
        LocalBroadcastManager.getInstance(this.mNetCoreMgr.getNotificationService()).sendBroadcast(intent);
    }
}
