/*
 * Queues the received packets that pass an optional filter so a waiting thread can take them one
 * at a time with a timeout. The reader thread feeds processPacket, and cancel() detaches the
 * collector from its connection once.
 */
package com.jd.platform.sdk.core.net;

import com.jd.platform.sdk.message.BaseMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 收集通过过滤器的收到的包，供等待结果的线程阻塞读取
 */
public class PacketCollector {

    private final AbstractConnection mConnection;
    private final IPacketFilter mPacketFilter;
    /**
     * Unbounded, so offer never refuses a packet; packets stay queued until read.
     */
    private final LinkedBlockingQueue<BaseMessage> mResultQueue = new LinkedBlockingQueue<BaseMessage>();
    private boolean mCancelled = false;

    public PacketCollector(AbstractConnection connection, IPacketFilter packetFilter) {
        mConnection = connection;
        mPacketFilter = packetFilter;
    }

    public IPacketFilter getPacketFilter() {
        return mPacketFilter;
    }

    /**
     * 等待下一个包，超时返回null
     */
    public BaseMessage nextResult(long timeout) throws InterruptedException {
        return mResultQueue.poll(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * The flag makes repeated cancels remove the collector from the connection only once.
     */
    public synchronized void cancel() {
        if (!mCancelled) {
            mCancelled = true;
            mConnection.removePacketCollector(this);
        }
    }

    protected void processPacket(BaseMessage packet) {
        // A null filter accepts every non-null packet.
        if (packet != null && (mPacketFilter == null || mPacketFilter.accept(packet))) {
            mResultQueue.offer(packet);
        }
    }
}
