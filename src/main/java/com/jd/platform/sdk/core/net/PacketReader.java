/*
 * Runs a daemon thread that reads length-prefixed frames from the connection's input stream, turns
 * each into one or more messages, and hands every message first to all registered PacketCollectors
 * and then to the connection's received-packet listeners. The loop runs until shutdown() or an
 * error; an error while the reader is still active and the socket open marks it done and tells the
 * connection. init() can build a fresh thread, and an older thread sees it is no longer
 * mReaderThread and exits.
 */
package com.jd.platform.sdk.core.net;

import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.utils.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收包线程：逐帧读取，转为消息对象后交给PacketCollector和接收监听器
 */
public class PacketReader {

    private static final String TAG = "PacketReader";

    // 单帧上限
    private static final int MAX_FRAME_LENGTH = 8 * 1024 * 1024;

    private final CoreNetConnection mConnection;
    private Thread mReaderThread;
    private volatile boolean mDone;

    /**
     * 读一帧（格式见PacketWriter.writeFrame）：4字节大端长度N，其后N字节UTF-8 JSON
     */
    public static String readFrame(DataInputStream in) throws IOException {
        // Example: header bytes 00 00 00 0C give length 12, so exactly 12 more bytes are read;
        // readFully blocks until they arrive or throws EOFException.
        int length = in.readInt();
        if (length < 0 || length > MAX_FRAME_LENGTH) {
            throw new IOException("bad frame length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return new String(data, Constant.MESSAGE_CHARSET);
    }

    /**
     * 一帧中的包：一个JSON对象或JSON数组；未注册的类型被丢弃
     */
    static List<BaseMessage> toPackets(String json) throws Exception {
        List<BaseMessage> packets = new ArrayList<BaseMessage>();
        // Whitespace is trimmed only for this check; the untrimmed text is what gets parsed.
        if (json.trim().startsWith("[")) {
            for (BaseMessage packet : MessageFactory.toListMessage(json, BaseMessage.class)) {
                if (packet != null) {
                    packets.add(packet);
                }
            }
        } else {
            BaseMessage packet = MessageFactory.toSocketMessage(json);
            if (packet != null) {
                packets.add(packet);
            }
        }
        return packets;
    }

    PacketReader(CoreNetConnection connection) {
        mConnection = connection;
        init();
    }

    void init() {
        mDone = false;
        // The thread passes itself in so parsePackets can tell whether it is still the current
        // reader.
        mReaderThread = new Thread() {
            public void run() {
                parsePackets(this);
            }
        };
        mReaderThread.setName("JdIMSDKPacketReader");
        mReaderThread.setDaemon(true);
    }

    void startup() {
        mReaderThread.start();
    }

    void shutdown() {
        // Only sets the flag; a thread blocked in readInt leaves when that read returns or fails.
        mDone = true;
    }

    void cleanup() {
        mConnection.getPacketListeners().clear();
        mConnection.getPacketCollectors().clear();
    }

    private void parsePackets(Thread thisThread) {
        try {
            while (!mDone && mReaderThread == thisThread) {
                for (BaseMessage packet : toPackets(readFrame(mConnection.mReader))) {
                    for (PacketCollector collector : mConnection.getPacketCollectors()) {
                        collector.processPacket(packet);
                    }
                    mConnection.firePacketReceivedListeners(packet);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parsePackets: " + e);
            // When shutdown already ran or the socket was closed on purpose, the exception is
            // expected and not reported.
            if (!mDone && !mConnection.isSocketClosed()) {
                mDone = true;
                mConnection.notifyConnectionError(e);
            }
        }
    }
}
