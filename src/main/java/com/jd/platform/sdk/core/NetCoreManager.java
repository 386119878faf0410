/*
 * Manages one persistent TCP session for the current user. ConnectTask runs on the service
 * executor and opens a CoreNetConnection, first to a saved or default host and then through a
 * fallback server list, and it tells connection listeners whether this worked. Login later runs a
 * LoginTask on its own thread; that task sends an auth packet and waits for an auth_result or
 * failure reply. sendMessage caches any packet it could not write, and sendPendingCachePackets
 * resends those packets once the session is both connected and authenticated. The static
 * mConnectionID and the volatile mIsAuth flag carry state between the executor, the login thread
 * and callers, and a disconnect clears both before it tears anything down.
 */
package com.jd.platform.sdk.core;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.core.net.CoreNetConnection;
import com.jd.platform.sdk.core.net.IConnectionListener;
import com.jd.platform.sdk.core.net.IPacketFilter;
import com.jd.platform.sdk.core.net.IPacketListener;
import com.jd.platform.sdk.core.net.PacketCollector;
import com.jd.platform.sdk.db.UserInfo;
import com.jd.platform.sdk.http.task.EntityServerInfo;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownAuthResult;
import com.jd.platform.sdk.message.receive.TcpDownFailure;
import com.jd.platform.sdk.message.request.TcpUpAuth;
import com.jd.platform.sdk.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class NetCoreManager {
    private static final String LOGTAG = "NetCoreManager";
    /**
     * 无效连接ID
     */
    public static final long Invalid_Connection_ID = -99;
    /**
     * 当前连接ID
     */
    public volatile static long mConnectionID = Invalid_Connection_ID;


    /**
     * Holds the last host and port that connected. In release builds ConnectTask tries them first
     * and removes them after a failed connect.
     */
    private final SharedPreferences mSharedPreferences;
    /**
     * 后台服务主类
     */
    private final NotificationService mNotificationService;

    /**
     * 存储用户信息
     */
    public UserInfo mgUserInfo = new UserInfo();
    /**
     * 后台服务主类
     */
    public NotificationService getNotificationService() {
        return mNotificationService;
    }

    /**
     * 网络连接状态监听器
     */
    private final IConnectionListener mConnectionListener;
    /**
     * 发送消息监听器
     */
    private final IPacketListener mWriterPacketListener;
    /**
     * Registered on the connection for incoming packets only after ConnectTask succeeds.
     */
    private final IPacketListener mReaderPacketListener;

    /**
     * 是否已认证
     */
    private volatile boolean mIsAuth = false;


    public boolean isAuth() {
        return mIsAuth;
    }

    /**
     * sendPendingCachePackets checks this flag, so setting it true lets cached packets go out even
     * without a completed LoginTask.
     */
    public void setAuth(boolean mIsAuth) {
        this.mIsAuth = mIsAuth;
    }

    /**
     * Uses the wall-clock time in milliseconds, so two IDs created in the same millisecond are
     * equal.
     */
    public static long createConnectionId() {
        return System.currentTimeMillis();
    }

    /**
     * Reads the service's shared preferences once and builds the three listeners, each bound to
     * this manager; none is attached to a connection until ConnectTask runs.
     */
    public NetCoreManager(NotificationService service) {
        this.mNotificationService = service;
        this.mSharedPreferences = this.mNotificationService.getSharedPreferences();
        this.mConnectionListener = new PersistentConnectionListener(this);
        this.mReaderPacketListener = new PacketRecvProcessListener(this);
        this.mWriterPacketListener = new PacketSendProcessListener(this);
    }

    /**
     * Packets whose send failed, kept in queue order; cachePendingPacket keeps at most one entry
     * per packet id.
     */
    private final ArrayList<BaseMessage> mPendingPackets = new ArrayList<BaseMessage>();

    private void cachePendingPacket(BaseMessage packet) {
        // Null or auth-type packets take the else branch and are never cached; type must be
        // non-null for any other packet.
        if (packet != null && !packet.type.equals("auth")) {
            Log.d(LOGTAG, "NetCoreManager->cachePendingPacket() packet is->" + packet.toString());
            for (BaseMessage pack : this.mPendingPackets) {
                // Removing inside the for-each works only because the loop breaks at once; going
                // on would throw ConcurrentModificationException.
                if (pack.id.equals(packet.id)) {
                    this.mPendingPackets.remove(pack);
                    break;
                }
            }
            // A packet that fails again is moved to the tail. For example, with queue [a, b], if a
            // fails again the queue becomes [b, a].
            this.mPendingPackets.add(packet);
        } else {
            Log.d(LOGTAG, "NetCoreManager->cachePendingPacket() 验证消息不进行缓存");
        }
    }

    /**
     * Drops any cached copy with the same id before a new send attempt, so a packet that then
     * succeeds is not sent a second time later.
     */
    private void omitCachePendingPacket(BaseMessage packet) {
        if (packet != null) {
            Log.d(LOGTAG, "NetCoreManager->omitPacket() packet is->" + packet.toString());
            for (BaseMessage pack : this.mPendingPackets) {
                if (pack.id.equals(packet.id)) {
                    this.mPendingPackets.remove(pack);
                    break;
                }
            }
        } else {
            Log.d(LOGTAG, "NetCoreManager->cachePendingPacket() 验证消息不进行缓存");
        }
    }

    /**
     * Resends cached packets from the front with the current aid and stops at the first failure;
     * only the packets that went out are then removed.
     */
    private void sendPendingCachePackets() {
        // Without both a live connection and finished auth, nothing is sent and the queue stays as
        // it is.
        if (!this.isConnected() || !this.mIsAuth) return;
        int i = 0;
        for (BaseMessage packet : this.mPendingPackets) {
            Log.d(LOGTAG, "NetCoreManager->sendPendingCachePacket() packet is->" + packet.toString());
            packet.aid = mgUserInfo.aid;
            // omit is false so this call does not remove entries from the list being iterated. A
            // failed resend re-caches the packet and the loop breaks straight after.
            if (!sendMessage(packet, false)) {
                break;
            }
            i++;
        }
        // Removes i entries from the head. Example: queue [a, b, c] where a is sent and b fails; b
        // is moved to the tail giving [a, c, b], i is 1, so the result is [c, b].
        while (i > 0 && this.mPendingPackets.size() > 0) {
            this.mPendingPackets.remove(0);
            i--;
        }
    }

    /**
     * Starts a ConnectTask only when a user pin is set and the session is not both connected and
     * authenticated; the task checks isConnected again before dialing.
     */
    public void connectInRunOnExecutorService() {
        if (!TextUtils.isEmpty(this.mgUserInfo.userPin)) {
            Log.d(LOGTAG, "NetCoreManager->connect()...");
            // not logged in: a disconnect may be queued, ConnectTask decides on the executor after it
            if (!this.isConnected() || !this.mIsAuth) {
                Log.d(LOGTAG, "NetCoreManager->connect()->start user:" + this.mgUserInfo.userPin);
                // Kept in mConnectTask so that disconnectRunOnExecutorService can set its mStop
                // flag.
                this.mConnectTask = new ConnectTask();
                this.mNotificationService.executeTask(this.mConnectTask);
            } else {
                Log.d(LOGTAG, "NetCoreManager->connectInRunOnExecutorService.connect()...current connect state is ok");
            }

        } else {
            Log.d(LOGTAG, "NetCoreManager.connect->invalid user name");
        }

    }

    public void disconnectRunOnExecutorService() {
        Log.d(LOGTAG, "NetCoreManager->disconnect()...");
        // Auth and the connection ID are cleared first, so any check made while teardown is still
        // pending already sees the session as gone.
        this.mIsAuth = false;
        NetCoreManager.mConnectionID = NetCoreManager.Invalid_Connection_ID;
        if (this.isConnected()) {
            // Interrupting the login thread ends its wait for an auth reply, and clearing
            // LoginThread makes a task that has not started yet return at its thread check.
            if (LoginThread != null) {
                LoginThread.interrupt();
                LoginThread = null;
            }
            // The socket close itself runs later on the executor.
            this.terminatePersistentConnection();
        } else {
            if (this.mConnectTask != null) {
                Log.d(LOGTAG, "NetCoreManager.disconnectRunOnExecutorService->set mConnectTask=null and stop it");
                // mStop is read only between fallback servers in ConnectTask, so a dial already in
                // progress still runs to its end.
                this.mConnectTask.mStop = true;
                this.mConnectTask = null;
            }
            Log.d(LOGTAG, "NetCoreManager.terminatePersistentConnection->the connect already disconnect");
        }
    }

    public void terminatePersistentConnection() {
        Log.d(LOGTAG, "terminatePersistentConnection()...");
        // The runnable checks the connection again when it runs, so a connection that dropped in
        // the meantime is not disconnected a second time.
        this.mNotificationService.executeTask(new Runnable() {
            final NetCoreManager manager = NetCoreManager.this;

            @Override
            public void run() {
                if (this.manager.isConnected()) {
                    Log.d(LOGTAG, "terminatePersistentConnection()... run()");
                    this.manager.getConnection().disconnect();
                }
            }
        });
    }

    //网络连接相关
    private CoreNetConnection mCoreNetConnection;
    /**
     * Package-private; Login sets it to null once a connection exists.
     */
    ConnectTask mConnectTask;
    private Thread LoginThread;//登陆线程
    /**
     * ReconnectTask uses this both as its lock and as the thread it starts, so it must be assigned
     * before that task runs.
     */
    private Thread mReconnecThread;//重连线程

    public CoreNetConnection getConnection() {
        return this.mCoreNetConnection;
    }

    public void setConnection(CoreNetConnection connection) {
        this.mCoreNetConnection = connection;
    }

    public IConnectionListener getConnectionListener() {
        return this.mConnectionListener;
    }

    /**
     * Returns 32 hex characters: the random UUID's canonical form with its four hyphens removed.
     */
    private String newRandomUUID() {
        String uuidRaw = UUID.randomUUID().toString();
        return uuidRaw.replaceAll("-", "");
    }

    public boolean isConnected() {
        // False until a ConnectTask has created a connection.
        return this.mCoreNetConnection != null && this.mCoreNetConnection.isConnected();
    }

    /**
     * Does nothing without a live connection. Any earlier login thread is interrupted and
     * replaced, so only the newest LoginTask passes the LoginThread check in run().
     */
    public void Login() {
        Log.d(LOGTAG, "Login() ------>");
        mConnectTask = null;
        if (this.isConnected()) {
            if (LoginThread != null) {
                LoginThread.interrupt();
                LoginThread = null;
            }
            // 30 000 ms is how long the task waits for the auth reply.
            LoginTask task = new LoginTask(1000 * 30);
            LoginThread = new Thread(task);
            // The task is given its thread before start(), so run() can compare that thread with
            // LoginThread.
            task.setThread(LoginThread);
            LoginThread.start();
        }
    }

    /**
     * Default path: clears any cached copy first, then tries to send.
     */
    public boolean sendMessage(BaseMessage packet) {
        return sendMessage(packet, true);
    }

    /**
     * Returns whether the connection accepted the packet. On failure, including when there is no
     * connection, the packet goes into the pending cache unless it is null or of type auth.
     */
    public boolean sendMessage(BaseMessage packet, boolean omit) {
        if (omit) omitCachePendingPacket(packet);
        boolean success = false;
        if (this.isConnected()) {
            success = this.mCoreNetConnection.sendPacket(packet);
        }
        if (!success) {
            cachePendingPacket(packet);
        }
        return success;
    }

    /**
     * 登陆任务
     */
    private class LoginTask implements Runnable {
        private long timeout = 1000 * 30L;

        public LoginTask(int timeout) {
            this.timeout = timeout;
        }

        /**
         * Reply taken from the collector, or null if none arrived before the timeout.
         */
        public BaseMessage mResultPacket;
        private Thread thread;

        protected void setThread(Thread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            // Auth is cleared before the thread check, so even a task that returns early leaves
            // the flag false.
            NetCoreManager.this.mIsAuth = false;
            if (NetCoreManager.this.LoginThread != thread || !isConnected())
                return;
            Log.d("TAG", "NetCoreManager->create a block method used to filter other message except the login message");
            // Created before the auth packet is sent, and it passes through only auth_result and
            // failure packets.
            PacketCollector collector = mCoreNetConnection
                    .createPacketCollector(new IPacketFilter() {
                        public boolean accept(BaseMessage packet) {
                            return packet.type.equals("auth_result") || packet.type.equals("failure");
                        }
                    });
            try {
                TcpUpAuth loginPacket = (TcpUpAuth) MessageFactory.createTcpUpAuth(mgUserInfo.userPin, mgUserInfo.userAppid, mgUserInfo.userPwd,
                        mNotificationService.getDeviceId_2());
                if (loginPacket != null) {
                    mCoreNetConnection.sendPacket(loginPacket);
                    // Blocks for up to timeout ms; an interrupt ends up in the empty
                    // InterruptedException catch.
                    this.mResultPacket = collector.nextResult(this.timeout);
                    if (this.mResultPacket != null && this.mResultPacket instanceof TcpDownAuthResult) {
                        // On success the server's aid is stored and saved for auto-login,
                        // keep-alive starts and the reply goes to the service handler as what 113.
                        // Auth is set only after that, and then the cache is flushed, because
                        // sendPendingCachePackets does nothing while mIsAuth is false.
                        mgUserInfo.aid = this.mResultPacket.aid;
                        mNotificationService.db().saveAutoLoginInfo(mgUserInfo);
                        // If everything went fine assume we've been authenticated
                        mCoreNetConnection.startKeepAlive();
                        Message msgMessage = new Message();
                        msgMessage.what = 113;
                        msgMessage.obj = this.mResultPacket;
                        mNotificationService.mHandler.sendMessage(msgMessage);
                        mIsAuth = true;
                        sendPendingCachePackets();
                    } else {
                        if (this.mResultPacket != null && this.mResultPacket instanceof TcpDownFailure) {
                            Log.d(LOGTAG, "NetCoreManager->login success login info is->" + this.mResultPacket.toString());
                            TcpDownFailure mResultPacket = (TcpDownFailure) this.mResultPacket;
                            try {
                                // A failure with body code 101 posts what 114 with no packet
                                // attached and returns before collector.cancel(). An exception
                                // while reading the body is ignored and handled as a generic
                                // failure.
                                if (101 == mResultPacket.body.code) {
                                    Message msgMessage = new Message();
                                    msgMessage.what = 114;
                                    mNotificationService.mHandler.sendMessage(msgMessage);
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                        Log.d("TAG", "NetCoreManager->login failed");
                        // A timeout or any other failure posts what 114 with the login packet, but
                        // only while a user pin is still set.
                        if (!TextUtils.isEmpty(mgUserInfo.userPin)) {
                            Message msgObject = new Message();
                            msgObject.what = 114;
                            msgObject.obj = loginPacket;
                            mNotificationService.mHandler.sendMessage(msgObject);
                        }
                    }
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
            }
            // Reached after success, after a generic failure, or after a caught exception.
            collector.cancel();
        }

    }

    /**
     * 重连任务
     */
    private class ReconnectTask implements Runnable {
        /**
         * Starts mReconnecThread on first use and names it, then wakes any thread that waits on it
         * as a monitor.
         */
        public void run() {
            synchronized (mReconnecThread) {
                Log.d(LOGTAG, "NetCoreManager.startReconnectionThread()...");
                if (!mReconnecThread.isAlive()) {
                    mReconnecThread.setName("JdIMSDKReconnectionThread");
                    mReconnecThread.start();
                }
                mReconnecThread.notifyAll();
            }
        }
    }

    /**
     * 连接任务
     */
    private class ConnectTask implements Runnable {

        public boolean mStop = false;

        public void run() {
            Log.i(LOGTAG, "--->>>NetCoreManager->ConnectTask.run()...current connect state is -> " + NetCoreManager.this.isConnected());

            // Does nothing when a connection is already up, so a duplicate task has no effect.
            if (!NetCoreManager.this.isConnected()) {
                // 连接进行中，连接ID置为0
                NetCoreManager.mConnectionID = 0;

                // Debug builds always dial the fixed default. Release builds try the host and port
                // saved from the last success, and use the same defaults when nothing is saved.
                if (Constant.DEBUG_ENABLED) {
                    mgUserInfo.host = "chat-server.example";
                    mgUserInfo.port = 443;
                } else {
                    mgUserInfo.host = mSharedPreferences.getString("host", "chat-server.example");
                    mgUserInfo.port = mSharedPreferences.getInt("port", 443);
                }

                Log.d("TAG", "NetCoreManager->Create the new connection : host=" + mgUserInfo.host
                        + "  port=" + mgUserInfo.port);
                CoreNetConnection connection = new CoreNetConnection(mgUserInfo.host, mgUserInfo.port, NetCoreManager.this);
                // The connection is stored and the manager's listener attached before dialing, so
                // both are in place during connect().
                NetCoreManager.this.setConnection(connection);
                if (NetCoreManager.this.getConnectionListener() != null) {
                    NetCoreManager.this.getConnection().addConnectionListener(NetCoreManager.this.getConnectionListener());
                }
                Log.d("TAG", "NetCoreManager->connect service server to : host=" + mgUserInfo.host
                        + "  port=" + mgUserInfo.port);
                //连接服务器
                boolean cs = connection.connect();
                // Fallback order is the servers stored in the database, sorted by
                // EntityServerInfo's natural order, or the built-in list when the database has
                // none. Null entries are skipped, the first server that connects wins, and the
                // same connection object is redialed each time.
                if (!cs) {
                    ArrayList<EntityServerInfo> trackInfo = mNotificationService.db().getTrackInfo();
                    if (trackInfo == null || trackInfo.size() == 0) {
                        if (Constant.DEBUG_ENABLED) {
                            trackInfo = Constant.DEFAULT_SERVER_LIST_T;
                        } else {
                            trackInfo = Constant.DEFAULT_SERVER_LIST;
                        }
                    } else {
                        Collections.sort(trackInfo);
                    }
                    for (EntityServerInfo server : trackInfo) {
                        if (server != null) {
                            // Checked before each server, so a stop request ends the fallback
                            // before the next attempt.
                            if (mStop) break;
                            mgUserInfo.host = server.host;
                            mgUserInfo.port = server.port;
                            Log.d("TAG", "NetCoreManager->switch server to : host=" + mgUserInfo.host
                                    + "  port=" + mgUserInfo.port);
                            cs = connection.connect(mgUserInfo.host, mgUserInfo.port);
                            if (cs)
                                break;
                        }
                    }
                }
                // Success is judged by isConnected rather than by cs.
                if (NetCoreManager.this.isConnected()) {
                    Log.i(LOGTAG, "NetCoreManager->connected successfully : host=" + mgUserInfo.host
                            + "  port=" + mgUserInfo.port);
                    //设置连接ID
                    NetCoreManager.mConnectionID = connection.getConnectionID();
                    connection.addPacketRecvListener(mReaderPacketListener, null);
                    connection.addPacketSendListener(mWriterPacketListener, null);
                    //保存本次连接host port
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    // The working server becomes the first try next time. After a failure the
                    // saved pair is removed, so release builds fall back to the default host.
                    editor.putString("host", mgUserInfo.host);
                    editor.putInt("port", mgUserInfo.port);
                    editor.commit();

                    Iterator<IConnectionListener> connListenerListerIterator = NetCoreManager.this.getConnection().getConnectionListeners().iterator();
                    while (connListenerListerIterator.hasNext()) {
                        IConnectionListener connListener = connListenerListerIterator.next();
                        // Each listener is called in its own try, so one listener that throws does
                        // not stop the others.
                        try {
                            connListener.connectionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.i(LOGTAG, "NetCoreManager->connected failed");
                    //重置连接ID
                    NetCoreManager.mConnectionID = NetCoreManager.Invalid_Connection_ID;
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.remove("host");
                    editor.remove("port");
                    editor.commit();

                    Iterator<IConnectionListener> connListenerListerIterator = NetCoreManager.this.getConnection().getConnectionListeners().iterator();
                    while (connListenerListerIterator.hasNext()) {
                        IConnectionListener connListener = connListenerListerIterator.next();
                        try {
                            connListener.connectionFailed(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.i(LOGTAG, "NetCoreManager->connected already");
            }
        }
    }
}
