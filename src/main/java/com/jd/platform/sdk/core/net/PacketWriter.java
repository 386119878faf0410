/*
 * Serialises outgoing messages on a single daemon writer thread: sendPacket only queues, and the
 * thread takes each message in order, writes it as one length-prefixed JSON frame and fires the
 * send listeners. After login a second daemon thread sends a heartbeat every
 * Constant.KeepAliveInterval milliseconds through the connection. shutdown() sets the done flag
 * and interrupts both threads; a write error while still active marks the writer done and reports
 * to the connection.
 */
package com.jd.platform.sdk.core.net;

import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.db.UserInfo;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.utils.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发包线程：sendPacket只入队，写线程逐个写出并通知发送监听器；登录后定时发送心跳
 */
public class PacketWriter {

    private static final String TAG = "PacketWriter";

    private final CoreNetConnection mConnection;
    private final LinkedBlockingQueue<BaseMessage> mQueue = new LinkedBlockingQueue<BaseMessage>();
    private Thread mWriterThread;
    private Thread mKeepAliveThread;
    private volatile boolean mDone;

    /**
     * 帧格式（与PacketReader.readFrame及IM服务器相同）：
     * 4字节大端长度N，其后N字节UTF-8编码的JSON（一个包的对象，或多个包的数组）
     */
    public static void writeFrame(DataOutputStream out, String json) throws IOException {
        byte[] data = json.getBytes(Constant.MESSAGE_CHARSET);
        // Locking the stream keeps a length and its payload together if another thread writes a
        // frame at the same time.
        synchronized (out) {
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    PacketWriter(CoreNetConnection connection) {
        mConnection = connection;
        init();
    }

    void init() {
        mDone = false;
        mQueue.clear();
        mWriterThread = new Thread() {
            public void run() {
                writePackets(this);
            }
        };
        mWriterThread.setName("JdIMSDKPacketWriter");
        mWriterThread.setDaemon(true);
    }

    boolean sendPacket(BaseMessage packet) {
        // Returns false after shutdown or for null; the unbounded queue accepts everything else.
        return !mDone && packet != null && mQueue.offer(packet);
    }

    void startup() {
        mWriterThread.start();
    }

    void startKeepAliveProcess() {
        mKeepAliveThread = new Thread() {
            public void run() {
                // The identity check lets a later startKeepAliveProcess replace this thread; the
                // older one exits after its current sleep.
                while (!mDone && mKeepAliveThread == this) {
                    try {
                        // An interrupt from shutdown ends the loop at once.
                        Thread.sleep(Constant.KeepAliveInterval);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // The user info is read on each beat, so changes to the manager's mgUserInfo
                    // reach the next heartbeat.
                    UserInfo user = mConnection.getNetCoreManager().mgUserInfo;
                    BaseMessage heartbeat = MessageFactory.createTcpUpHearbeat(user.userPin, user.userAppid, user.aid);
                    if (heartbeat != null && !mDone) {
                        mConnection.sendPacket(heartbeat);
                    }
                }
            }
        };
        mKeepAliveThread.setName("JdIMSDKKeepAlive");
        mKeepAliveThread.setDaemon(true);
        mKeepAliveThread.start();
    }

    void shutdown() {
        mDone = true;
        if (mWriterThread != null) {
            mWriterThread.interrupt();
        }
        if (mKeepAliveThread != null) {
            mKeepAliveThread.interrupt();
            mKeepAliveThread = null;
        }
    }

    void cleanup() {
        mQueue.clear();
        mConnection.getPacketSendListeners().clear();
    }

    private void writePackets(Thread thisThread) {
        try {
            while (!mDone && mWriterThread == thisThread) {
                // take() blocks until a packet arrives; the interrupt from shutdown makes it throw
                // and ends the thread with a debug log.
                BaseMessage packet = mQueue.take();
                writeFrame(mConnection.mWriter, MessageFactory.toJson(packet));
                // Listeners fire only after the frame has been flushed.
                mConnection.firePacketSendListeners(packet);
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "writer stopped");
        } catch (Exception e) {
            Log.e(TAG, "writePackets: " + e);
            if (!mDone && !mConnection.isSocketClosed()) {
                mDone = true;
                mConnection.notifyConnectionError(e);
            }
        }
    }
}
