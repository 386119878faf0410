/*
 * Routes SDK packets carried in broadcast Intents under the key "jd_im_sdk_packet_key" to the
 * UiPacketReceiverMgr given at construction. Outgoing packets go straight to its send dispatcher.
 * Incoming packets are matched on their type string. Chat-type messages are first written to the
 * local database, marked in the conversation list and, when the app is in the background, turned
 * into a notification. An auth result stores the storage-service configuration, session aid and
 * login identity, builds the storage client and queues the chat, roster and group list fetches.
 * Database writes are queued on SingleThreadExecutor rather than run on the calling thread, so
 * they may finish after the packet has already been dispatched.
 */
package com.jd.platform.sdk.handle.packet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.service.JCSService;
import com.jd.jss.sdk.service.config.ConfigManager;
import com.jd.jss.sdk.service.impl.rest.httpclient.JCSRestService;
import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.iq.task.ChatListGetInterval;
import com.jd.platform.sdk.iq.task.GroupListGetInterval;
import com.jd.platform.sdk.iq.task.RosterListGetInterval;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.JSSConfigMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownAuthResult;
import com.jd.platform.sdk.message.receive.TcpDownFailure;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterItemSet;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemDelete;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemSet;
import com.jd.platform.sdk.message.receive.TcpDownIqWaitersInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageFile;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupFile;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterSwitch;
import com.jd.platform.sdk.message.request.TcpUpIqOfflineMessagePush;
import com.jd.platform.sdk.utils.AppUtil;
import com.jd.platform.sdk.utils.DateUtils;
import com.jd.platform.sdk.utils.Log;
import com.jd.platform.sdk.utils.ToastUtil;

import java.io.Serializable;

public class HandleUiPacket {
    private final static String	TAG	= "HandleUiPacket";
    /**
     * Target of every forwarded packet; set once in the constructor and used by both handle
     * methods.
     */
    private final UiPacketReceiverMgr receiver;

    public HandleUiPacket(UiPacketReceiverMgr receiver) {
        this.receiver = receiver;
    }

    /**
     * Forwards an outgoing packet from the Intent to the receiver's send dispatcher. A null Intent
     * is ignored, and an extra that is not a BaseMessage is only logged.
     */
    public void handleSendPacket(Context context, Intent intent) {
        if (intent != null) {
            Serializable object = intent.getExtras().getSerializable("jd_im_sdk_packet_key");

            if (object instanceof BaseMessage) {
                final BaseMessage packet = (BaseMessage) object;

                try {
                    // Exceptions from the send dispatcher are swallowed without logging, so a
                    // failed send is not reported from here.
                    receiver.dispatcherSendMessage(packet);
                } catch (Exception e) {
                }
            } else {
                Log.e(TAG, "UiPacketListenerBroadcast.onSend mesage is error : " + object.toString());
            }
        }
    }

    /**
     * Picks a branch by packet.type, runs any local side effects and then forwards the packet to
     * dispatcherReceiveMessage. Types not in the chain are dropped silently, and auth_result is
     * handled locally without being forwarded. An exception in any branch is caught and logged,
     * which also skips the dispatch for that packet; this includes a ClassCastException when the
     * type string does not match the packet's class.
     */
    public void handleReceivePacket(Context context, Intent intent) {
        if (intent != null) {
            Serializable object = intent.getExtras().getSerializable("jd_im_sdk_packet_key");

            if (object instanceof BaseMessage) {
                final BaseMessage packet = (BaseMessage) object;
                // Presence and message_ack packets are not written to the debug log; every other
                // type is.
                if (!packet.type.equals("presence") && !packet.type.equals("message_ack")) {
                    Log.d(TAG, "UiPacketListenerBroadcast.onReceive mesage is ====" + packet);
                }
                try {
                    if (packet.type.equals("auth_result")) {
                        // A successful auth only updates local state and starts background work;
                        // listeners never receive this packet.
                        processAuthResult(context, (TcpDownAuthResult) packet);
                    } else if (packet.type.equals("failure")) {
                        // The failure is handled locally first (toast, status, possible quit) and
                        // is then still forwarded to listeners.
                        processAuthFailure(context, (TcpDownFailure) packet);
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_recent_contact_get_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_waiter_info_get_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_waiters_info_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    }
                    // 分配客服
                    else if (packet.type.equals("iq_waiter_assign_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    }
                    // 服务评价
                    else if (packet.type.equals("iq_waiter_evaluate_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    }
                    // 商品关联
                    else if (packet.type.equals("iep_get_product_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_waiter_switch")) {
                        // The toast shows the raw switch body before the sender is rewritten.
                        ToastUtil.showMsg("......收到聊天消息转接......." + ((TcpDownMessageWaiterSwitch) packet).body);

                        // 将from改为转接后的客服
                        TcpDownMessageWaiterSwitch message = (TcpDownMessageWaiterSwitch) packet;
                        // The sender pin becomes the waiter from body.to. The conversation item
                        // saved next is therefore keyed by the new waiter, and listeners see the
                        // switched sender.
                        message.from.pin = message.body.to;

                        // A switch only updates the conversation list. It is not stored as a chat
                        // message, and saveChatMsg would skip this class anyway. No notification
                        // is sent from this branch.
                        saveConversationIterm(packet);

                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_waiter_anwser")) {
                        ToastUtil.showMsg("收到聊天消息：" + ((TcpDownMessageWaiterAnswer) packet).body.ctt.D);

                        // Order for chat-type messages: the conversation item and the message row
                        // are queued on the executor, the notification is built on this thread,
                        // and then listeners are called.
                        saveConversationIterm(packet);

                        saveChatMsg(packet);

                        sendNotify(packet);

                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("presence")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("presences")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_chat")) {
                        ToastUtil.showMsg("收到聊天消息：" + ((TcpDownMessageChat) packet).body.content);

                        saveConversationIterm(packet);

                        saveChatMsg(packet);

                        sendNotify(packet);

                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_file")) {
                        ToastUtil.showMsg("收到聊天消息：" + ((TcpDownMessageFile) packet).body.url);

                        saveConversationIterm(packet);

                        saveChatMsg(packet);

                        sendNotify(packet);

                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_group_chat")) {
                        // Group messages take the same path, but saveConversationIterm keys them
                        // by to.pin instead of the sender.
                        ToastUtil.showMsg("收到群聊天消息：" + ((TcpDownMessageGroupChat) packet).body.content);

                        saveConversationIterm(packet);

                        saveChatMsg(packet);

                        sendNotify(packet);

                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_group_file")) {
                        ToastUtil.showMsg("收到群聊天消息：" + ((TcpDownMessageGroupFile) packet).body.url);

                        saveConversationIterm(packet);

                        saveChatMsg(packet);

                        sendNotify(packet);

                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_group_invite")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_group_accept")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_roster_get_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("presence_subscribe")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("presence_subscribed")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("presence_unsubscribed")) {
                        receiver.dispatcherReceiveMessage(packet);
                    }
                    // 解除联系人
                    else if (packet.type.equals("iq_roster_item_delete")) {
                        // The removal runs on the executor. A non-empty body.gid deletes the user
                        // from that group's member table; otherwise the user is removed from the
                        // friend list of message.to.pin.
                        SingleThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                TcpDownIqRosterItemDelete message = (TcpDownIqRosterItemDelete) packet;
                                // A null body skips the database change, but the packet is still
                                // dispatched below.
                                if (message.body != null) {
                                    if (!TextUtils.isEmpty(message.body.gid)) {
                                        GroupDBHelper.groupUserDelete(message.to.pin, message.body.gid, message.body.user.uid.pin);
                                    } else {
                                        AppContextSetting.getInst().db().friendListDelete(message.to.pin, message.body.user.uid.pin);
                                    }
                                }
                            }
                        });

                        receiver.dispatcherReceiveMessage(packet);
                    }
                    // 添加好友
                    else if (packet.type.equals("iq_roster_item_set")) {
                        // Both calls run in one task, in this order: the friend row is saved first
                        // and its namecard is updated second, both under message.to.pin.
                        SingleThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                TcpDownIqRosterItemSet message = (TcpDownIqRosterItemSet) packet;
                                AppContextSetting.getInst().db().friendListItemSave(message.to.pin, message.body.user.uid.pin, message.body.user.uid.app);
                                AppContextSetting.getInst().db().friendListItemNamecardUpdate(message.to.pin, message.body.user.uid.pin, message.body.namecard);
                            }
                        });

                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_roster_item_move")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_roster_label_set")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_roster_label_delete")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_user_info_get_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_user_settings")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_group_set")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_group_get_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_group_roster_get_result")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_group_roster_item_set")) {
                        // Stores the group's new ver first and then inserts the member from this
                        // packet, both for the pin in packet.to.
                        SingleThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                TcpDownIqGroupRosterItemSet message = (TcpDownIqGroupRosterItemSet) packet;
                                GroupDBHelper.groupVerUpdate(packet.to.pin, message.body.gid, message.body.ver);
                                GroupDBHelper.groupUserInsert(packet.to.pin, message);
                            }
                        });
                        // Dispatch does not wait for the queued database task.
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("iq_group_delete")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("presence_group_in")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("presence_group_kick")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_chat_state")) {
                        receiver.dispatcherReceiveMessage(packet);
                    } else if (packet.type.equals("message_ack")) {
                        receiver.dispatcherReceiveMessage(packet);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "UiPacketListenerBroadcast.onReceive异常: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "UiPacketListenerBroadcast.onReceive mesage is error : " + object.toString());
            }
        }
    }

    /**
     * Shows the server message for every failure. Only failures whose body.type is "auth" set the
     * status to 1, broadcast a login failure and may quit the SDK.
     */
    private void processAuthFailure(Context context, TcpDownFailure msgFailure) {
        if (msgFailure != null) {
            ToastUtil.showMsg(msgFailure.body.msg);
            if (msgFailure.body.type.equals("auth")) {
                Log.i(TAG, "ReceiveAuthPacketBroadcast.onReceive(),服务返回ChatError失败的消息: " + msgFailure);
                AppContextSetting.getInst().setmCurrentStatus(1);
                SendNotificationBroadcast.sendLoginFailed(msgFailure.body.msg);

                // Quits on code 88, or on any auth failure while the app is in the background. For
                // example, code 5 with the app in the foreground leaves the SDK running, while
                // code 5 in the background quits.
                if (msgFailure.body.code == 88 || !AppUtil.isForeground(context)) {
                    JdImSdkWrapper.quit(false);
                }
            }
        }
    }

    /**
     * Applies a successful login in a fixed sequence. Storage settings are copied into a
     * JSSConfigMessage, saved and cached. The aid is kept in memory and in the database, the
     * storage client is built, and server time is synced. Offline messages are requested if
     * enabled, pin and appid are saved to preferences, list fetches are queued, and success is
     * announced last.
     */
    private void processAuthResult(Context context, TcpDownAuthResult packet) {
        TcpDownAuthResult authResultMessage = packet;

        // 保存获取到的jss个参数到本地
        JSSConfigMessage jssConfigMsg = new JSSConfigMessage();
        jssConfigMsg.dateTime = authResultMessage.body.datetime;
        jssConfigMsg.jssAccessKey = authResultMessage.body.jssAccessKey;
        jssConfigMsg.jssFileBucketName = authResultMessage.body.jssFileBucket;
        jssConfigMsg.jssImgBucketName = authResultMessage.body.jssImgBucket;
        jssConfigMsg.jssHostName = authResultMessage.body.jssHost;
        jssConfigMsg.jssSercretkey = authResultMessage.body.jssSecretKey;
        // The server does not send a timeout, so the fixed string "60000" is used and later passed
        // to ConfigManager.init.
        jssConfigMsg.jssTimeout = "60000";

        // The config is persisted through the Context and also kept in memory on
        // AppContextSetting.
        jssConfigMsg.saveJSSConfig(context);

        AppContextSetting.getInst().jssConfig = jssConfigMsg;

        Log.e(TAG, "ReceiveAuthPacketBroadcast.onReceive() -> mgAID: " + authResultMessage.aid);

        AppContextSetting.getInst().mAid = authResultMessage.aid;


        // 这里将aid存下来，方便以后重连用
        AppContextSetting.getInst().db().updateAidForAutoLogin(AppContextSetting.getInst().mPin, authResultMessage.aid);

        // jss sdk初始化操作
        ConfigManager jss_mgr = ConfigManager.getInstance();
        // Host and timeout come from the config built above. The credentials below use its access
        // key and secret key fields.
        jss_mgr.init(jssConfigMsg.jssHostName, jssConfigMsg.jssTimeout);

        JCSCredentials jcsCredentials = new JCSCredentials(jssConfigMsg.jssAccessKey, jssConfigMsg.jssSercretkey);
        JCSService jcsService = new JCSRestService(jcsCredentials);
        // Replaces any service set earlier, so each login works with a client built from this auth
        // result's keys.
        AppContextSetting.getInst().service = jcsService;

        // Aligns local time handling with the datetime from the auth body.
        DateUtils.synchrosizedServerTime(jssConfigMsg.dateTime);

        Log.w(TAG, "ReceiveAuthPacketBroadcast.onReceive(), m_auth:" + packet);

        // SendPacket is constructed with null only to send the push request. A failure here is
        // printed and does not stop the rest of the login.
        if (Constant.SHOULD_GET_OFFLINE_MESSAGE) {
            try {
                TcpUpIqOfflineMessagePush offlineMessagePush = MessageFactory.createTcpUpOfflineMesssagePush();
                SendPacket sendPacket = new SendPacket(null);
                sendPacket.sendText(offlineMessagePush);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        SharedPreferences preferences = context.getSharedPreferences("jd_im_sdk_client_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Pin and appid come from the packet's to address. commit writes synchronously, so they
        // are stored before the list tasks are queued.
        editor.putString("pin", authResultMessage.to.pin);
        editor.putString("appid", authResultMessage.to.app);
        editor.commit();

        // Each enabled fetch first starts the existing singleton. If getInst or the start throws,
        // a fresh instance from creatInst is started instead. Flags in Constant decide which of
        // the three fetches run.
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (Constant.SHOULD_GET_CHAT_LIST) {
                    try {
                        ChatListGetInterval.getInst().startTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ChatListGetInterval.creatInst().startTask();
                    }
                }

                if (Constant.SHOULD_GET_FRIEND_LIST) {
                    try {
                        RosterListGetInterval.getInst().sartTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                        RosterListGetInterval.creatInst().sartTask();
                    }
                }
                if (Constant.SHOULD_GET_GROUP_LIST) {
                    try {
                        GroupListGetInterval.getInst().sartTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                        GroupListGetInterval.creatInst().sartTask();
                    }
                }
            }
        });

        // Success is announced once the fetches are queued, not after they complete.
        ToastUtil.showMsg("登陆成功");
        SendNotificationBroadcast.sendLoginSuccesss(packet.aid, AppContextSetting.getInst().mPin);
    }

    /**
     * Queues storage of an incoming chat message under the current mPin. Packets outside the five
     * listed classes are ignored, and save errors are printed and dropped.
     */
    private void saveChatMsg(final BaseMessage packet) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (packet instanceof TcpDownMessageWaiterAnswer || packet instanceof TcpDownMessageChat || packet instanceof TcpDownMessageFile || packet instanceof TcpDownMessageGroupChat || packet instanceof TcpDownMessageGroupFile) {
                    // The flags are set on the incoming packet itself before any conversion, so
                    // the converted copies start from these values.
                    packet.verForDBorUi.msg_send_state = 1;
                    packet.verForDBorUi.msg_state = 0;

                    // Waiter answers are stored as they are. The other four classes are first
                    // converted with changToDBCanSaveMsg.
                    BaseMessage newMsg = packet;
                    if (packet instanceof TcpDownMessageChat) {
                        newMsg = ((TcpDownMessageChat) packet).changToDBCanSaveMsg();
                    } else if (packet instanceof TcpDownMessageFile) {
                        newMsg = ((TcpDownMessageFile) packet).changToDBCanSaveMsg();
                    } else if (packet instanceof TcpDownMessageGroupChat) {
                        newMsg = ((TcpDownMessageGroupChat) packet).changToDBCanSaveMsg();
                    } else if (packet instanceof TcpDownMessageGroupFile) {
                        newMsg = ((TcpDownMessageGroupFile) packet).changToDBCanSaveMsg();
                    }

                    try {
                        AppContextSetting.getInst().db().saveChatMsg(AppContextSetting.getInst().mPin, newMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a notification only when the app is not in the foreground, and runs on the calling
     * thread. Errors are printed and ignored.
     */
    private void sendNotify(final BaseMessage packet) {
        if (packet instanceof TcpDownMessageWaiterAnswer || packet instanceof TcpDownMessageChat || packet instanceof TcpDownMessageFile || packet instanceof TcpDownMessageWaiterSwitch || packet instanceof TcpDownMessageGroupChat || packet instanceof TcpDownMessageGroupFile) {
            try {
                if (!AppUtil.isForeground(AppContextSetting.getInst().getContext())) {
                    // One-to-one messages show an unread count when the database reports more than
                    // zero. For example, 3 unread gives the count text with 3. A count of 0 shows
                    // the message text or the file url instead.
                    if (packet instanceof TcpDownMessageWaiterAnswer || packet instanceof TcpDownMessageChat || packet instanceof TcpDownMessageFile) {
                        int unReadNum = AppContextSetting.getInst().db().getUnreadChatMsgNumber(AppContextSetting.getInst().mPin);
                        if (unReadNum > 0) {
                            SendNotificationBroadcast.sendNotifyMsg("您有" + unReadNum + "条未读消息");
                        } else {
                            if (packet instanceof TcpDownMessageWaiterAnswer) {
                                TcpDownMessageWaiterAnswer msg = (TcpDownMessageWaiterAnswer) packet;
                                SendNotificationBroadcast.sendNotifyMsg(msg.body.ctt.D);
                            } else if (packet instanceof TcpDownMessageChat) {
                                TcpDownMessageChat msg = (TcpDownMessageChat) packet;
                                SendNotificationBroadcast.sendNotifyMsg(msg.body.content);
                            } else if (packet instanceof TcpDownMessageFile) {
                                TcpDownMessageFile msg = (TcpDownMessageFile) packet;
                                SendNotificationBroadcast.sendNotifyMsg(msg.body.url);
                            }
                        }
                    } else if (packet instanceof TcpDownMessageWaiterSwitch) {
                        TcpDownMessageWaiterSwitch msg = (TcpDownMessageWaiterSwitch) packet;
                        SendNotificationBroadcast.sendNotifyMsg("您被转接给客服" + msg.body.to);
                    } else if (packet instanceof TcpDownMessageGroupChat || packet instanceof TcpDownMessageGroupFile) {
                        if (packet instanceof TcpDownMessageGroupChat) {
                            TcpDownMessageGroupChat msg = (TcpDownMessageGroupChat) packet;
                            SendNotificationBroadcast.sendNotifyMsg(msg.body.content);
                        } else if (packet instanceof TcpDownMessageGroupFile) {
                            TcpDownMessageGroupFile msg = (TcpDownMessageGroupFile) packet;
                            SendNotificationBroadcast.sendNotifyMsg(msg.body.url);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the conversation for a message on the executor; errors are printed.
     */
    private void saveConversationIterm(final BaseMessage msg) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContextSetting setting = AppContextSetting.getInst();
                    // The key is the sender pin, except for group messages, where to.pin is used.
                    String opPin = msg.from.pin;

                    if (msg instanceof TcpDownMessageGroupChat || msg instanceof TcpDownMessageGroupFile) {
                        opPin = msg.to.pin;
                    }

                    // Only id is set on this Result. It is enough to create a new conversation
                    // row, and for an existing row only the id is used to set the show flag to 1.
                    TcpDownIqWaitersInforGetResult.Result body = new TcpDownIqWaitersInforGetResult.Result();
                    body.id = opPin;
                    if (!setting.db().isHasConversationItem(setting.mPin, opPin)) {
                        setting.db().saveOrUpdateConversationListItem(setting.mPin, body);
                    } else {
                        setting.db().setConversationItemIsShow(setting.mPin, body.id, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
