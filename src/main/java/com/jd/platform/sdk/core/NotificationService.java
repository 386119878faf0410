/*
 * Runs the background service that keeps the messaging connection alive. It resolves the server
 * host and port over HTTP, caches them in shared preferences with a timestamp, refreshes a tracker
 * list every thirty minutes and logs in through NetCoreManager. Commands arrive as intents in
 * onStartCommand, either as numbered orders (login, logout, foreground flag) or as packets that go
 * to the handler or out over the network. The main handler drives the timers: a recurring tracker
 * refresh and a delayed reconnect after certain status codes. The single-thread executor,
 * preferences and DBHelper are exposed through getters, and a persisted block flag can keep the
 * service from starting at all.
 */
package com.jd.platform.sdk.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.db.DBHelper;
import com.jd.platform.sdk.handle.packet.SendNotificationBroadcast;
import com.jd.platform.sdk.http.HttpNetUtils;
import com.jd.platform.sdk.http.HttpTaskRunner;
import com.jd.platform.sdk.http.task.EntityServerInfo;
import com.jd.platform.sdk.http.task.TRequestHost;
import com.jd.platform.sdk.http.task.TTracker;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.LocalMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.utils.CacheUtils;
import com.jd.platform.sdk.utils.DateUtils;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;
import com.jd.platform.sdk.utils.SharePreferenceUtil;
import com.jd.platform.sdk.utils.TelephoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class NotificationService extends Service {

    private static final String LOGTAG = "NotificationService";
    public static final String APP_CONFIG_FILE_NAME = "__COM_JD_POP_IM_SDK__";


    /**
     * Set true by order 10 and false by order 11 in processOrder.
     */
    public boolean chatDialogisForeground = false;

    // service上的Handler
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.w(LOGTAG, "handleMessage() --->" + msg);
            super.handleMessage(msg);
            if (100 == msg.what || 100 == msg.what || 113 == msg.what) {

            } else if (114 == msg.what || 101 == msg.what || 102 == msg.what) {
                // It disconnects first. A retry is queued only when the database holds login info
                // from an earlier successful login and the network is up right now; when offline,
                // nothing is queued here.
                stop();
                if (!mNetCoreMgr.getNotificationService().db().hasLoginInfo()) {
                    Log.d(LOGTAG, msg.what + "无用户登录成功过，此状态是界面发来的登录请求，提示界面登录失败，退出自动重登录状态");
                } else {
                    // 判断网络是否连接正常，如果是30秒则发送登录延迟，否则 do nothing
                    Log.i(LOGTAG, "NotificationService->判断网络是否连接正常，如果是30秒则发送登录延迟，否则 do nothing");
                    if (HttpNetUtils.isNetworkAvailable(mNetCoreMgr.getNotificationService())) {
                        Log.i(LOGTAG, "NotificationService->发送30秒则发送登录延迟");
                        // 30 * 1000 = 30,000 ms; the 115 message then calls
                        // connectInRunOnExecutorService, and any exception from that call is
                        // swallowed.
                        NotificationService.this.mHandler.sendEmptyMessageDelayed(115, 30 * 1000);
                    }
                }
            } else if (1000 == msg.what) {
                // fireTracer(true) runs the tracker and posts another 1000, so this repeats every
                // thirty minutes for the service's life.
                NotificationService.this.fireTracer(true);
            } else if (115 == msg.what) {
                try {
                    NotificationService.this.mNetCoreMgr.connectInRunOnExecutorService();
                } catch (Exception e) {
                }
            }
        }
    };

    private DBHelper mDbHelper;

    public DBHelper db() {
        return mDbHelper;
    }

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    private ExecutorService mExecutorService;
    private BroadcastReceiver mConnectivityReceiver;
    private JDPopImControlBroadcast mJdPopImControlBroadcast;

    private SharedPreferences mSharedPreferences;
    private NetCoreManager mNetCoreMgr;
    private String mDeviceId; // 设备id只需要一次赋值，生命周期内不会改变
    /**
     * Both HTTP tasks are built once in setupTracer and then reused, so their pin is fixed when
     * they are first created.
     */
    private TRequestHost mJTRequestHost;
    private TTracker mJTTrackerHost;

    private String mClientVersion;

    /**
     * Credentials from the last login order (order 1); the listener in setupTracer reuses them to
     * log in once the host is resolved.
     */
    private String mgPin;
    private String mgPwd;
    private String mgAppid;

    @Override
    public void onCreate() {
        Log.i(LOGTAG, "NotificationService->onCreate()...");
        // 本地存有阻止标识时，service初始化后直接结束自身进程
        SharePreferenceUtil sp = new SharePreferenceUtil(this, APP_CONFIG_FILE_NAME);
        // A block flag set by shutdownServiceFromRemote kills the whole process here, so nothing
        // below runs until removeShutdownFlagServiceFromRemote clears the flag.
        if (sp.getBlockServiceFlag()) {
            Log.i(LOGTAG, "NotificationService->sp.getBlockServiceFlag() is true, return!!!");
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        mDbHelper = new DBHelper(this);
        // The control receiver is created before it is registered; it stays registered for the
        // service's whole life and is removed only in onDestroy.
        mJdPopImControlBroadcast = new JDPopImControlBroadcast(this);
        registerPopImControlReceiver();
        // The connectivity receiver and phone listener are only created here; start() registers
        // them, and logout or onDestroy unregisters them.
        mConnectivityReceiver = new ConnectivityReceiver(this);
        mPhoneStateListener = new PhoneStateChangeListener(this);
        // One worker thread, so tasks passed to executeTask run one at a time in the order they
        // were submitted.
        mExecutorService = Executors.newSingleThreadExecutor();
        mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mSharedPreferences = this.getSharedPreferences("jd_im_sdk_client_preferences", Context.MODE_PRIVATE);
        // The id is reused from preferences so it stays the same across restarts; only a missing
        // or empty value produces a new one, which is saved at once.
        mDeviceId = mSharedPreferences.getString("DEVICE_ID", "");
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = TelephoneUtils.getDeviceUuid(this.getApplicationContext());
            Editor editor = mSharedPreferences.edit();
            editor.putString("DEVICE_ID", mDeviceId);
            editor.commit();
        }

        Log.d(LOGTAG, "deviceId=" + mDeviceId);
        // A blank or all-zero id, for example "000000", is replaced by "EMU" plus a random long.
        // It is stored under its own key, so later starts that still read zeros from DEVICE_ID
        // reuse the same fallback.
        if (mDeviceId == null || mDeviceId.trim().length() == 0 || mDeviceId.matches("0+")) {
            if (mSharedPreferences.contains("EMULATOR_DEVICE_ID")) {
                mDeviceId = mSharedPreferences.getString("EMULATOR_DEVICE_ID", "");
            } else {
                mDeviceId = ("EMU" + (new Random(System.currentTimeMillis())).nextLong());
                Editor editor = mSharedPreferences.edit();
                editor.putString("EMULATOR_DEVICE_ID", mDeviceId);
                editor.commit();
            }
        }
        Log.d(LOGTAG, "NotificationService->deviceId=" + mDeviceId);

        mClientVersion = TelephoneUtils.getAppVersionName(this.getApplicationContext());

        mNetCoreMgr = new NetCoreManager(this);

        // 执行请求地址解析
        String mgHost = mSharedPreferences.getString("host", "ipt.im.jd.com");
        String time = mSharedPreferences.getString("time", "");
        // Minutes since the last stored resolution time; a negative value is treated as stale
        // below.
        int minuteInterval = DateUtils.getMinutesInterval(time);
        boolean needtraker = true;
        // Decides whether to re-resolve the host. In debug builds the default host is refreshed
        // only when its timestamp is at least 30 minutes old or negative, and any other host
        // always. In release builds a non-empty custom host is refreshed only when stale, and an
        // empty or default host always. Example in release: the default host stored 10 minutes ago
        // gives true, and a custom host stored 10 minutes ago gives false.
        if (Constant.DEBUG_ENABLED) {
            if (mgHost.equals("ipt.im.jd.com")) {
                needtraker = (minuteInterval >= 30 || minuteInterval < 0) ? true : false;
            } else {
                needtraker = true;
            }
        } else {
            if (!TextUtils.isEmpty(mgHost) && !mgHost.equals("ipt.im.jd.com")) {
                needtraker = (minuteInterval >= 30 || minuteInterval < 0) ? true : false;
            } else {
                needtraker = true;
            }
        }

        // 执行地址解析操作
        setupTracer(false);
        // Either way fireTracer(false) starts the 30-minute cycle. When resolution is skipped, the
        // tracker first runs after thirty minutes.
        if (needtraker) {
            try {
                mJTRequestHost.execute();
                fireTracer(false);
            } catch (Exception e) {
                e.printStackTrace();
                fireTracer(false);
            }
        } else {
            fireTracer(false);
        }

    }

    /**
     * Creates the host-resolution and tracker tasks once, using the current login pin or else the
     * stored "pin" preference, and installs one shared listener on both. Each call replaces the
     * listener, so the latest isNeedStart decides whether a finished host resolution logs in with
     * mgPin, mgPwd and mgAppid.
     */
    private void setupTracer(final boolean isNeedStart) {
        Log.d(LOGTAG, "setupTracer() ---->");
        String AtPin = mgPin;
        if (TextUtils.isEmpty(AtPin)) {
            AtPin = mSharedPreferences.getString("pin", "");
        }
        if (mJTRequestHost == null) {
            mJTRequestHost = new TRequestHost(AtPin, TelephoneUtils.getAppVersionName(this.getApplicationContext()));
        }
        if (mJTTrackerHost == null) {
            mJTTrackerHost = new TTracker(AtPin, TelephoneUtils.getAppVersionName(this.getApplicationContext()));
        }
        HttpTaskRunner.OnEventListener listener = new HttpTaskRunner.OnEventListener() {
            @Override
            public void onFinished(Message msg) {
                // Only what 1 with a task as obj is handled; the type of obj tells which task
                // finished.
                if (1 == msg.what && msg.obj != null) {
                    if (msg.obj instanceof TRequestHost) {
                        String MHost = "";
                        int MPort = 0;
                        // The fallback is the built-in default host and port 443 in debug builds,
                        // or the last stored host and port otherwise. It is used both when the
                        // response failed and when the port does not parse as a number.
                        if (mJTRequestHost.responseSuccess()) {
                            try {
                                // 可以判断IP地址正确性
                                MHost = mJTRequestHost.mgHost;
                                MPort = Integer.valueOf(mJTRequestHost.mgPort);
                            } catch (Exception e) {
                                if (Constant.DEBUG_ENABLED) {
                                    MHost = "ipt.im.jd.com";
                                    MPort = 443;
                                } else {
                                    MHost = mSharedPreferences.getString("host", "ipt.im.jd.com");
                                    MPort = mSharedPreferences.getInt("port", 443);
                                }
                            }
                        } else {
                            if (Constant.DEBUG_ENABLED) {
                                MHost = "ipt.im.jd.com";
                                MPort = 443;
                            } else {
                                MHost = mSharedPreferences.getString("host", "ipt.im.jd.com");
                                MPort = mSharedPreferences.getInt("port", 443);
                            }
                        }
                        Log.v(LOGTAG, "NotificationService->TRequestHost onFinished host->" + MHost + "    port->" + MPort);
                        // The result is stored with a fresh timestamp; the staleness checks in
                        // onCreate and processOrder read these same keys.
                        Editor editor = mSharedPreferences.edit();
                        editor.putString("host", MHost);
                        editor.putInt("port", MPort);
                        editor.putString("time", DateUtils.getDateEN());
                        editor.commit();

                        // True only through setupTracer(true) on the login path of processOrder.
                        if (isNeedStart) {
                            NotificationService.this.startWithPin(mgPin, mgPwd, mgAppid);
                        }

                        try {
                            // Runs the tracker now and posts another 30-minute tick; exceptions
                            // are ignored.
                            NotificationService.this.fireTracer(true);
                        } catch (Exception e) {
                        }
                    } else if (msg.obj instanceof TTracker) {
                        // Each tracer entry is stored for the current pin with port 443. If the
                        // connection is not up, start() then registers the network listeners and
                        // connects.
                        if (mJTTrackerHost.responseSuccess() && mJTTrackerHost.mgTracerList != null) {
                            ArrayList<String> alltracer = mJTTrackerHost.mgTracerList;
                            int count = alltracer.size();
                            for (int i = 0; i < count; i++) {
                                mDbHelper.updateTrack(mgPin, new EntityServerInfo(alltracer.get(i), 443), true);
                            }
                        }
                        if (!mNetCoreMgr.isConnected()) {
                            Log.v(LOGTAG, "NotificationService->TTracker onFinished ,start auth");
                            NotificationService.this.start();
                        }
                    }
                }
            }
        };
        mJTTrackerHost.setOnEventListener(listener);
        mJTRequestHost.setOnEventListener(listener);
    }

    /**
     * With runnow true, the tracker executes unless it is already running. It always posts what
     * 1000 after 30 * 60 * 1000 = 1,800,000 ms, which the handler turns into fireTracer(true).
     */
    private void fireTracer(boolean runnow) {
        Log.i(LOGTAG, "NotificationService->fireTracer()...runNow:" + runnow);
        if (runnow && !mJTTrackerHost.isRunning()) {
            try {
                mJTTrackerHost.execute();
            } catch (Exception e) {
            }
        }
        mHandler.sendEmptyMessageDelayed(1000, 30 * 60 * 1000);// 半小时后
    }

    private void logout() {
        Log.i(LOGTAG, "NotificationService->logout()");
        // The offline message is built from the current user info before those fields are nulled
        // below; listening for network changes then ends and the connection is closed.
        BaseMessage offineMsg = MessageFactory.createTcpUpOffine(mNetCoreMgr.mgUserInfo.userPin, mNetCoreMgr.mgUserInfo.userAppid, mNetCoreMgr.mgUserInfo.aid);
        mNetCoreMgr.sendMessage(offineMsg);
        mDbHelper.clearAutoLoginInfo();
        mNetCoreMgr.mgUserInfo.userPin = null;
        mNetCoreMgr.mgUserInfo.userPwd = null;
        mNetCoreMgr.mgUserInfo.userAppid = null;
        unregisterConnectivityReceiver();
        this.stop();
    }

    /**
     * Orders: 1 logs in with tos_pin, tos_pwd and tos_appid, 4 logs out, and 10 and 11 set
     * chatDialogisForeground.
     */
    private void processOrder(Bundle bundle, int order) {
        Log.i(LOGTAG, "processOrder(), order: " + order);
        if (1 == order) {
            mgPin = bundle.getString("tos_pin");
            mgPwd = bundle.getString("tos_pwd");
            mgAppid = bundle.getString("tos_appid");
            // 执行请求地址解析
            String mgHost = mSharedPreferences.getString("host", "ipt.im.jd.com");
            String time = mSharedPreferences.getString("time", "");
            int minuteInterval = DateUtils.getMinutesInterval(time);
            boolean needtraker = true;
            // Same staleness rule as in onCreate.
            if (Constant.DEBUG_ENABLED) {
                if (mgHost.equals("ipt.im.jd.com")) {
                    needtraker = (minuteInterval >= 30 || minuteInterval < 0) ? true : false;
                } else {
                    needtraker = true;
                }
            } else {
                if (!TextUtils.isEmpty(mgHost) && !mgHost.equals("ipt.im.jd.com")) {
                    needtraker = (minuteInterval >= 30 || minuteInterval < 0) ? true : false;
                } else {
                    needtraker = true;
                }
            }

            // 执行地址解析操作
            if (needtraker) {
                try {
                    this.setupTracer(true);
                    mJTRequestHost.execute();
                    this.fireTracer(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.fireTracer(false);
                    this.startWithPin(mgPin, mgPwd, mgAppid);// 重新登陆一下
                }
            } else {
                this.fireTracer(false);
                this.startWithPin(mgPin, mgPwd, mgAppid);// 重新登陆一下
            }
        } else if (4 == order) {
            logout();
        } else if (3 == order) {
        } else if (10 == order) {
            chatDialogisForeground = true;
        } else if (11 == order) {
            chatDialogisForeground = false;
        }

    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and it may then
     * call here with a null intent, which is skipped.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOGTAG, "NotificationService->onStartCommand()...intent is:" + intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // 处理消息
            if (null != bundle) {
                // getInt returns 0 when the key is missing, so a bundle without an order skips
                // processOrder.
                int order = bundle.getInt("tos_order");
                if (order > 0) {
                    Log.d(LOGTAG, "NotificationService->onStartCommand() received the order is ->" + order);
                    processOrder(bundle, order);
                }
            }

            // A packet is handled after any order in the same bundle. LocalMessage is tested
            // first: its code becomes the handler's what, with the whole bundle attached. Any
            // other BaseMessage goes out through NetCoreManager.
            Serializable object = null != bundle ? bundle.getSerializable("jd_im_sdk_packet_key") : null;
            if (null != object) {
                if (object instanceof LocalMessage) {
                    LocalMessage localMessage = (LocalMessage) object;
                    Message message = Message.obtain();
                    message.what = localMessage.code;
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else if (object instanceof BaseMessage) {
                    BaseMessage baseMessage = (BaseMessage) object;
                    this.mNetCoreMgr.sendMessage(baseMessage);
                }
            }
        }
        return Service.START_STICKY;
    }

    public void onDestroy() {
        Log.i(LOGTAG, "---->>>>NotificationService->onDestroy()...");
        // Disconnects only when connected. shutdownNow then stops the worker, and after that
        // executeTask drops new tasks.
        if (mNetCoreMgr.isConnected()) {
            this.stop();
        }
        mExecutorService.shutdownNow();
        if (mJTTrackerHost != null) {
            mJTTrackerHost.cancel();
        }
        // Removing all messages cancels the pending 30-minute tick and any queued reconnect, so
        // none of them run against a destroyed service.
        mHandler.removeCallbacksAndMessages(null);

        mDbHelper.closedb();
        // Both unregister calls catch exceptions, because the connectivity receiver is registered
        // only after start().
        unregisterPopImControlReceiver();
        unregisterConnectivityReceiver();
        Log.i(LOGTAG, "NotificationService->onDestroy()---->>>>");
    }


    public IBinder onBind(Intent intent) {
        Log.d(LOGTAG, "NotificationService->onBind()...");
        // Returning null means clients cannot bind; the service is driven by intents.
        return null;
    }

    public void onRebind(Intent intent) {
        Log.d(LOGTAG, "NotificationService->onRebind()...");
    }

    public boolean onUnbind(Intent intent) {
        Log.d(LOGTAG, "NotificationService->onUnbind()...");
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }

    public NetCoreManager getNetCoreMgrInstance() {
        return mNetCoreMgr;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public String getDeviceId_2() {
        return mDeviceId;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    private void registerNotificationReceiver() {

    }

    private void unregisterNotificationReceiver() {

    }

    private void registerConnectivityReceiver() {
        Log.d(LOGTAG, "NotificationService->registerConnectivityReceiver()...");
        // Called from start() on each connect attempt; it listens for data-connection changes and
        // connectivity broadcasts.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mConnectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        Log.d(LOGTAG, "NotificationService->unregisterConnectivityReceiver()...");
        // Exceptions are logged and ignored, which covers a receiver that was never registered or
        // was already removed.
        try {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            unregisterReceiver(mConnectivityReceiver);
        } catch (Exception e) {
            Log.d(LOGTAG, "Exception:NotificationService->unregisterConnectivityReceiver()..."
                    + e.toString());
        }
    }

    private void startWithPin(String pin, String pwd, String appid) {
        // An empty pin does nothing. If a different user is connected, that connection is closed
        // first; the new credentials are then written into NetCoreManager's user info before
        // start() connects. Example: connected as "a" and called with "b" leads to disconnect,
        // then "b" is set, then connect.
        Log.i(LOGTAG, "NotificationService->startWithPin()...pin:" + pin);
        if (!TextUtils.isEmpty(pin)) {
            // 判断业务不一致是否需要断开
            if (!TextUtils.isEmpty(mNetCoreMgr.mgUserInfo.userPin) && mNetCoreMgr.isConnected() && !mNetCoreMgr.mgUserInfo.userPin.equals(pin)) {
                Log.d(LOGTAG, "NotificationService.startWithPin->change login user: [" + mNetCoreMgr.mgUserInfo.userPin + "] to [" + pin + "]");
                mNetCoreMgr.disconnectRunOnExecutorService();
            }

            mNetCoreMgr.mgUserInfo.userPin = pin;
            mNetCoreMgr.mgUserInfo.userPwd = pwd;
            mNetCoreMgr.mgUserInfo.userAppid = appid;
            this.start();
        }
    }

    private void start() {
        Log.d(LOGTAG, "NotificationService->start()...");
        this.registerConnectivityReceiver();
        this.mNetCoreMgr.connectInRunOnExecutorService();
    }

    private void stop() {
        Log.d(LOGTAG, "-->>NotificationService->stop()...");
        this.mNetCoreMgr.disconnectRunOnExecutorService();
        Log.d(LOGTAG, "NotificationService->stop()-->>");
    }

    public void executeTask(Runnable task) {
        // Null tasks and a shut-down executor are only logged. A rejected task is submitted once
        // more, and a second rejection is caught without running the task.
        Log.d(LOGTAG, ">>NotificationService->execute: isTerminated = "
                + mExecutorService.isTerminated() + "     :isShutdown = "
                + mExecutorService.isShutdown());
        if (!mExecutorService.isShutdown() && null != task) {
            try {
                mExecutorService.execute(task);
            } catch (RejectedExecutionException rejectedException) {
                try {
                    mExecutorService.execute(task);
                } catch (RejectedExecutionException ex) {
                }
            }
        } else {
            Log.d(LOGTAG, ">>NotificationService->execute->no run the task->" + task);
        }
    }

    // register Pop IM control intent
    private void registerPopImControlReceiver() {
        // Registered once in onCreate; unregisterPopImControlReceiver removes it in onDestroy and
        // ignores errors.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.jd.pop.im.control");
        this.registerReceiver(mJdPopImControlBroadcast, filter);
    }

    // unregister Pop IM control intent
    private void unregisterPopImControlReceiver() {
        try {
            unregisterReceiver(mJdPopImControlBroadcast);
        } catch (Exception e) {
        }
    }

    /**
     * 注销service
     */
    public void logoutServiceFromRemote() {
        // Full sign-out. It clears the user info, disconnects, cancels both HTTP tasks, posts the
        // cancel notification, wipes the stored host, port, pin, pwd and appid, deletes the image
        // and audio caches, then stopSelf leads to onDestroy. With host set to "", the next
        // staleness check always re-resolves, in both debug and release builds.
        mNetCoreMgr.mgUserInfo.userPin = null;
        mNetCoreMgr.mgUserInfo.userPwd = null;
        mNetCoreMgr.mgUserInfo.userAppid = null;
        this.stop();
        if (mJTTrackerHost != null) {
            mJTTrackerHost.cancel();
        }
        if (mJTRequestHost != null) {
            mJTRequestHost.cancel();
        }
        SendNotificationBroadcast.sendCancleNotify();
        Editor editor = mSharedPreferences.edit();
        editor.putString("host", "");
        editor.putInt("port", -1);
        editor.putString("pin", "");
        editor.putString("pwd", "");
        editor.putString("appid", "");
        editor.commit();
        FileUtils.removeAllImageCache();
        FileUtils.removeAllAudioFile();
        CacheUtils.clear();
        stopSelf();
    }

    /**
     * 关闭service，并设置阻止标识
     */
    public void shutdownServiceFromRemote() {
        // Works like logoutServiceFromRemote, except that only the pin is cleared from the user
        // info and appid stays in preferences. The block flag written before stopSelf makes every
        // later onCreate kill the process until removeShutdownFlagServiceFromRemote runs.
        mNetCoreMgr.mgUserInfo.userPin = null;
        this.stop();
        if (mJTTrackerHost != null) {
            mJTTrackerHost.cancel();
        }
        if (mJTRequestHost != null) {
            mJTRequestHost.cancel();
        }
        SendNotificationBroadcast.sendCancleNotify();
        Editor editor = mSharedPreferences.edit();
        editor.putString("host", "");
        editor.putInt("port", -1);
        editor.putString("pin", "");
        editor.putString("pwd", "");
        editor.commit();
        FileUtils.removeAllImageCache();
        FileUtils.removeAllAudioFile();
        CacheUtils.clear();
        SharePreferenceUtil sp = new SharePreferenceUtil(this, APP_CONFIG_FILE_NAME);
        sp.setBlockServiceFlag(true);
        stopSelf();
    }

    // 移除阻止标识
    public void removeShutdownFlagServiceFromRemote() {
        // Only clears the flag; it does not start the service, and the next onCreate simply
        // proceeds.
        SharePreferenceUtil sp = new SharePreferenceUtil(this, APP_CONFIG_FILE_NAME);
        sp.setBlockServiceFlag(false);
    }

}
