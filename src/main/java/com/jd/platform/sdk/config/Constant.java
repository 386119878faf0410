/*
 * Holds static configuration shared across the SDK: feature switches, preference and session key
 * names, server and tracker endpoints, broadcast action names, timing intervals, notification
 * codes and service command codes. A static initializer fills the default production server list
 * when the class is first loaded. Several boolean switches and the config file name are non-final
 * statics, so any code can reassign them at runtime and later reads see the new value.
 */
package com.jd.platform.sdk.config;

import com.jd.platform.sdk.http.task.EntityServerInfo;

import java.util.ArrayList;

public class Constant {
    /**
     * Not final, unlike most fields here, so callers can switch debug behaviour on or off at
     * runtime instead of it being fixed at compile time.
     */
    public static  boolean DEBUG_ENABLED = false;//是否启动debug

    public static  boolean SHOULD_TOAST = false;//是否启动toast

    public static final String MESSAGE_CHARSET = "utf-8";

    // Session Key
    public static final String PK_PIN = "pin";
    /**
     * Key names under which session values are stored and looked up; changing one of these strings
     * means values saved under the old key are no longer found.
     */
    public static final String PK_HOST = "host";
    public static final String PK_PORT = "port";
    public static final String PK_APPID = "appid";
    public static final String PK_PWD = "pwd";
    public static final String PK_TIME = "time";
    public static final String PK_dateTime = "jssdateTime";
    public static final String PK_jssSercretkey = "jssSercretkey";
    public static final String PK_jssHostName = "jssHostName";
    public static final String PK_jssTimeout = "jssTimeout";
    public static final String PK_jssAccessKey = "jssAccessKey";
    public static final String PK_jssImgBucketName = "jssImgBucketName";
    public static final String PK_jssFileBucketName = "jssFileBucketName";

    /**
     * Mutable switches; each one turns a startup step on or off, and all default to true except
     * the debug and toast flags above.
     */
    public static  boolean SHOULD_OPEN_PWD_AUTH = true;// 是否走应用服务器接口鉴权
    public static  boolean SHOULD_GET_OFFLINE_MESSAGE = true;

    public static  boolean SHOULD_GET_CHAT_LIST = true;
    public static  boolean SHOULD_GET_FRIEND_LIST = true;
    public static  boolean SHOULD_GET_GROUP_LIST = true;

    /**
     * Equals TO_SERVER with an "@" prefix, so the two must be changed together.
     */
    public static final String JD_SEVER_PIN = "@messaging.example";
    public static final String TO_SERVER = "messaging.example";

    /**
     * SDK APP ID
     */
    public static final String APPID_JD_SEVER_AND_PERSON = "appid1";
    public static final String APPID_WAITER = "tracker.example";
    public static final String AP = "mobile-android";
    public static final String CLIENT_VERSION = "2.0";
    public static final String CLIENT_PIN_COME_FROM = "1";
    public static final String CLIENT_TRACKER_TYPE = "mm_sdk_apk";
    public static final String CLIENT_TRACKER_TYPE_T = "mm_sdk_apk_test";

    /**
     * Read once, when the class loads, from the system property "mutao.im.tracker", falling back
     * to the built-in default; setting the property after that has no effect.
     */
    public static final String TRACKER_DOMAIN = System.getProperty("mutao.im.tracker", "http://tracker.example");
    public static final String TRACKER_DOMAIN_T = "http://tracker.example";

    /**
     * This host and port pair is what the static block below uses to build the production server
     * list.
     */
    public static final String DEFAULT_SERVER_HOST = "server.example";
    public static final int DEFAULT_SERVER_PORT = 443;

    public static final String DEFAULT_SERVER_HOST_T = "server.example"; // test
    public static final int DEFAULT_SERVER_PORT_T = 443;

    /**
     * SDK协议版本
     */
    public static final String PROTOCOL_VERSION = "1.0";

    /**
     * moblie设备类型
     */
    public static final String HOST_TYPE = "android";

    /**
     * 用户密码加密方式
     */
    public static final String AUTO_AUTH_TYPE = "auto";
    public static final String NORMAL_AUTH_TYPE = "normal";

    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";

    // Intent action name
    public static final String ACTION_BROADCAST_PACKET_SEND = "com.jd.platform.sdk.packet.send";
    public static final String ACTION_BROADCAST_PACKET_RECEIVE = "com.jd.platform.sdk.packet.receive";
    public static final String ACTION_BROADCAST_SEND_NOTIFYCATION = "com.jd.platform.sdk.packet.send.notify";


    // PUBLIC PREFERENCES SETTINGS NAME
    public static final String SHARED_PREFERENCE_NAME = "jd_im_sdk_client_preferences";

    public static final String SETTINGS_NOTIFY_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
    public static final String SETTINGS_NOTIFY_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
    public static final String SETTINGS_SPEAKER_PHONE_ON = "SETTINGS_SPEAKER_PHONE_ON";

    public static final int KeepAliveInterval = 40000;
    public static final long ReceiveMessageInterval = 60000;
    /**
     * Evaluates to 30 * 60 * 1000 = 1,800,000, i.e. thirty minutes in milliseconds.
     */
    public static final long TRACKER_TIME_INTERVAL = 30 * 60 * 1000;//30分钟

    /**
     * Final fixes only the list references; the lists themselves stay mutable, and only the first
     * is filled by the static block.
     */
    public static final ArrayList<EntityServerInfo> DEFAULT_SERVER_LIST = new ArrayList<EntityServerInfo>();
    public static final ArrayList<EntityServerInfo> DEFAULT_SERVER_LIST_T = new ArrayList<EntityServerInfo>();
    static {

        // 上线域名对应
        DEFAULT_SERVER_LIST.add(new EntityServerInfo(DEFAULT_SERVER_HOST, DEFAULT_SERVER_PORT));

        // Second add of the same host and port, so the production list holds two equal entries.
        DEFAULT_SERVER_LIST.add(new EntityServerInfo(DEFAULT_SERVER_HOST, DEFAULT_SERVER_PORT));
    }
    public static final boolean SOCKET_ENCRYPTED = true;

    /**
     * Event codes: tracker 1000, connection states 100 to 104, login states 113 to 115; each value
     * must stay distinct so receivers can tell events apart.
     */
    public static final int NOTIFY_SERVER_TRACKER = 1000;
    public static final int NOTIFY_CONNECT_SUCCESS=100;
    public static final int NOTIFY_CONNECT_ERROR =101;
    public static final int NOTIFY_CONNECT_FAILED =102;

    public static final int NOTIFY_RECONNECTING =103;
    public static final int NOTIFY_NETWORK_DISCONNECTED =104;
    public static final int NOTIFY_LOGIN_SUCCESS =113;
    public static final int NOTIFY_LOGIN_FAILED=114;
    public static final int NOTIFY_RELOGIN=115;

    // service order
    public static final String BINDER_PACKET_KEY = "jd_im_sdk_packet_key";
    /**
     * Service command codes, with 0 reserved for an undefined command.
     */
    public static final int ORDER_ = 0;                         //服务命令-未定义
    public static final int ORDER_START_SERVICE = 1;            //开始服务命令
    public static final int ORDER_STOP_SERVICE = 2;             //停止服务命令
    public static final int ORDER_RECONNECT = 3;                //立即重连命令
    public static final int ORDER_LOGOUT = 4;                   //登出命令
    public static final int ORDER_CHAT_DIALOG_ONSTART = 10;     //聊天对话框启动命令
    public static final int ORDER_CHAT_DIALOG_ONSTOP = 11;      //聊天对话框停止命令

    //客户端要求刷新的host的倒数时间,单位(分钟)
    public static final int REQUEST_HOST_OUTTIME_30MINUTES = 30;// 30分钟

    /**
     * url path
     */
    public static final String REQUEST_HTTP_URL = "/mobile/api?";

    /**
     * Each path ends in "?" so query parameters can be appended directly.
     */
    public static final String REQUEST_TRACKER_URL = "/domainList.action?";
    public static final String REQUEST_SERVER_URL = "/clientRoute.action?";

    /**
     * Not final, so the config file name can be reassigned at runtime.
     */
    public static String JSS_CONFIG_FILE_NAME = "jd_platform_sdk_jss_cfg";
}
