/*
 * Handles each packet received from the network. It sends a receipt back through NetCoreManager
 * for packets with a message id or group id, then rebroadcasts the packet in-process under the
 * receive action, using the same extra key that onStartCommand reads.
 */
package com.jd.platform.sdk.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jd.platform.sdk.core.net.IPacketListener;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;

public class PacketRecvProcessListener implements IPacketListener {
    private static final String LOGTAG = "PacketRecvProcessListener";
    private final NetCoreManager mNetCoreMgr;

    public PacketRecvProcessListener(NetCoreManager netCoreMgr) {
        mNetCoreMgr = netCoreMgr;
    }

    public void processPacket(BaseMessage message) {
        try {
            // The receipt is wrapped in try/catch so that a failure there still lets the local
            // broadcast go out.
            if (!TextUtils.isEmpty(message.mid) || !TextUtils.isEmpty(message.gid)) {
                BaseMessage receipt = MessageFactory.createTcpUpReceipt(message);
                this.mNetCoreMgr.sendMessage(receipt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.jd.platform.sdk.packet.receive");
        intent.putExtra("jd_im_sdk_packet_key", message);
        LocalBroadcastManager.getInstance(this.mNetCoreMgr.getNotificationService()).sendBroadcast(intent);
    }
}
