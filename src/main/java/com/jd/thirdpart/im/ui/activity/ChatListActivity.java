/*
 * Shows the signed-in user's recent one-to-one conversations and keeps them current from three
 * sources: chat-list fetches through the IM SDK wrapper, packets pushed to the UI packet listener,
 * and an HTTP profile lookup for contacts missing from the local database. Fetched contacts are
 * filtered, deduplicated by pin through a map, and placed in the list the adapter shows. Incoming
 * chat, file, waiter and group packets create or update a contact, persist it and refresh its row.
 * A Handler retries failed fetches. After a presence push, it also runs a presence query one
 * minute later, and the results update each contact's status. Tapping a row opens MainFragment
 * with an action and bundle that depend on the contact type, and a long press offers to hide the
 * conversation.
 */
package com.jd.thirdpart.im.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.database.data.Friend;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.ChatUserInfo;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.handle.packet.UiPacketListener;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.iq.task.ChatListInterface;
import com.jd.platform.sdk.iq.task.IqTask;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqRecentContactGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterSwitch;
import com.jd.platform.sdk.message.receive.TcpDownPresences;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.DateUtils;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.BaseApplication;
import com.jd.thirdpart.im.ui.Constant;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;
import com.jd.thirdpart.im.ui.adapter.ChatListAdapter;
import com.jd.thirdpart.im.ui.foreground.view.PullDownListView;
import com.jd.thirdpart.im.ui.util.DialogFactory;
import com.jd.thirdpart.im.ui.util.InputMethodUtils;
import com.jd.thirdpart.im.ui.util.PlaySoundUtil;
import com.jd.thirdpart.im.ui.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单个聊天列表界面<br/>
 */
public class ChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, UiPacketListener, ResponseListener {

    private static final String TAG = ChatListActivity.class.getSimpleName();

    private TextView mTitleText;
    private ImageView mTitleBarLeftBtn;

    /**
     * Pull-to-refresh list. Its click and long-press positions run one ahead of adapter indexes,
     * so onItemClick and the context menu subtract one.
     */
    private PullDownListView mPullDownLv;
    private ChatListAdapter mChatListAdapter;

    /**
     * Handler code that reruns the chat list fetch. Every failed fetch callback posts it with no
     * delay, so a fetch that keeps failing is retried over and over.
     */
    private static final int WAHT_SEND_GET_CHAT_LIST = 800;
    /**
     * Handler code for a presence query over all listed contacts. It is posted one minute after
     * each presence push.
     */
    private static final int WAITER_STAUS_MESSAGE = 900;
    /**
     * Delay in milliseconds between a presence push and the next presence query: 1000 * 60 =
     * 60000, one minute.
     */
    private static final int WAITER_STAUS_MESSAGE_INTERVAL = 1000 * 60;
    /**
     * Code the handler posts after each presence query it runs, with the same one-minute delay.
     */
    private static final int WAITER_STAUS_MESSAGE_WAHT = 700;

    /**
     * Packet receiver singleton, assigned in initView. It must be set before initFrist registers
     * this activity as a listener.
     */
    private UiPacketReceiverMgr receiver;
    /**
     * Contacts shown in the list. Each is a TcpDownIqRecentContactGetResult.Contact, and code
     * below casts entries back without checks. The adapter is handed this list in initData.
     */
    private ArrayList<Object> mChatlistData = new ArrayList<Object>();
    private Dialog dialog;

    /**
     * Maps a contact pin (the group id for group entries) to the same Contact object held in
     * mChatlistData, so changing an entry found here also changes the listed row. Initial and
     * pull-down fetches skip pins already present. Packet handling uses the map to choose between
     * adding a contact and updating it.
     */
    private final HashMap<String, Object> map = new HashMap<String, Object>();
    /**
     * Set in onPause and read in onResume. Nothing here resets it, so after the first pause every
     * resume refetches the list.
     */
    private boolean isConversationListNeedUpdate = false;// 判断聊天列表是否需要更新
    /**
     * Created on the activity's main thread, so retries and periodic presence queries run in order
     * with other UI work.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Retry path: the fetch is started, then any retry messages still queued are dropped,
            // so a burst of failures collapses into this one request.
            if (msg.what == WAHT_SEND_GET_CHAT_LIST) {
                //重新请求聊天列表
                sendGetChatListPacket();
                mHandler.removeMessages(WAHT_SEND_GET_CHAT_LIST);
            } else if (WAITER_STAUS_MESSAGE == msg.what) {
                // Queries presence for the current contacts, then queues code 700 one minute
                // later.
                sendWaiterStatusMsg();
                mHandler.sendEmptyMessageDelayed(WAITER_STAUS_MESSAGE_WAHT, WAITER_STAUS_MESSAGE_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ChatListActivity->onCreate() ------>");
        // Registers for HTTP results so the profile batch requested by getFriendInfo reaches
        // Response.
        RequestProtocal.registerListener(this);
        // Forces portrait only when another orientation was requested, which avoids a redundant
        // setRequestedOrientation call.
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.jd_dongdong_sdk_chat_list_layout);
        // Tracked in the application's activity list. onDestroy removes it again.
        BaseApplication.getInst().addActivity(this);

        initFrist();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it, then rebuilds views, adapter, dialog and
        // the first fetch. mChatlistData and map are kept, so the new fetch appends only pins not
        // already listed.
        setIntent(intent);
        initFrist();
    }

    private void initFrist() {
        // Order matters: initView assigns receiver, and the registration below needs it. A
        // registration failure is only logged.
        initView();
        initData();
        try {
            receiver.registUiPacketListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        Log.d(TAG, "initView() ------>");
        receiver = UiPacketReceiverMgr.getInst();
        mTitleText = (TextView) findViewById(R.id.jd_dongdong_sdk_title_text);
        mTitleBarLeftBtn = (ImageView) findViewById(R.id.jd_dongdong_sdk_title_left_btn);
        mPullDownLv = (PullDownListView) findViewById(R.id.jd_dongdong_sdk_chat_list);

        mPullDownLv.setOnItemClickListener(this);
        mTitleBarLeftBtn.setOnClickListener(this);
        // Long presses now go through onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(mPullDownLv);
        mTitleText.setText("好友聊天");
    }

    /**
     * 获取好友信息
     */
    private void getFriendInfo() {
        // Collects the pins of listed contacts that have no row in the local friend database and
        // asks for their profiles in one batch request, answered in Response with flag 62.
        // Example: contacts a, b and c with only b stored send [a, c]. If all are stored, no
        // request is made.
        ArrayList<String> pins = new ArrayList<>();
        for (Object object : mChatlistData) {
            TcpDownIqRecentContactGetResult.Contact contact = (TcpDownIqRecentContactGetResult.Contact) object;
            Friend friend = DBHelper.getUserImageUrlByPin(contact.uid.pin);
            if (friend == null) {
                pins.add(contact.uid.pin);
            }
        }

        if (pins.size() > 0) {
            RequestUitl.getInstance().RequestGetUserInfoByPin(pins);
        }
    }

    private void initData() {
        Log.d(TAG, "initData() ------>");

        // A fresh adapter is made on each call, bound to the same mChatlistData instance. This
        // method then sets up pull-to-refresh and starts the first fetch behind a progress dialog.
        mChatListAdapter = new ChatListAdapter(ChatListActivity.this, mPullDownLv);
        mChatListAdapter.setItems(mChatlistData);
        mPullDownLv.setAdapter(mChatListAdapter);
        mPullDownLv.setFocusable(true);
        // Pull-down refresh appends only contacts whose pin is not yet in map. Existing rows are
        // neither reread nor removed.
        mPullDownLv.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh(View v) {
                try {
                    JdImSdkWrapper.getChatList(AppPreference.getUserPin(ChatListActivity.this), new ChatListInterface.OnChatListFinishListener() {
                        @Override
                        public void onChatListFinish(int resultCode, ArrayList<Object> list) {
                            // Result code 1 is the success case. Any other code shows a timeout
                            // toast and posts a retry.
                            if (1 == resultCode) {
                                dialog.dismiss();
                                for (Object object : list) {
                                    TcpDownIqRecentContactGetResult.Contact contact = (TcpDownIqRecentContactGetResult.Contact) object;
                                    // Skips known pins, contacts with no kind and group
                                    // conversations. Example: with map empty, the list [p1
                                    // customer, g1 group, p1 customer] adds p1 once and drops g1.
                                    if (map.containsKey(contact.uid.pin) || TextUtils.isEmpty(contact.kind) || contact.kind.equals("group")) {
                                        //之前已经存在，或者是群聊则不重复添加到列表，
                                        continue;
                                    }
                                    map.put(((TcpDownIqRecentContactGetResult.Contact) object).uid.pin, object);
                                    mChatlistData.add(object);
                                    // Unread count and last message are loaded for each newly
                                    // added contact here, whereas full fetches load them for all
                                    // rows at once.
                                    mChatListAdapter.getUnreadMsgAndLastMsg((TcpDownIqRecentContactGetResult.Contact) object);
                                }
                                // Avatar downloads start even when no contact was added.
                                mChatListAdapter.startDownloadBitmap();
                            } else {
                                ToastUtil.showMsg("请求超时！", true);
                                dialog.dismiss();
                                mHandler.sendEmptyMessage(WAHT_SEND_GET_CHAT_LIST);
                            }
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The refresh indicator is closed after one second whatever the fetch outcome,
                // because the fetch callback never touches it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullDownLv.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        // The dialog is created before the first fetch and is dismissed by every fetch callback,
        // including later retries and refreshes.
        dialog = DialogFactory.creatRequestDialog(ChatListActivity.this, R.layout.jd_dongdong_sdk_customprogressdialog);
        // Cancelling only shows a toast. The pending fetch still runs, and its callback still
        // updates the list.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ToastUtil.showMsg("请求被取消", true);
            }
        });
        dialog.show();
        try {
            JdImSdkWrapper.getChatList(AppPreference.getUserPin(ChatListActivity.this), new ChatListInterface.OnChatListFinishListener() {
                @Override
                public void onChatListFinish(int resultCode, ArrayList<Object> list) {
                    if (1 == resultCode) {
                        dialog.dismiss();
                        // Success with a null or empty list leaves the current rows unchanged and
                        // shows a no-data toast.
                        if (list == null || list.size() <= 0) {
                            ToastUtil.showMsg("此用户无聊天数据", true);
                            dialog.dismiss();
                            return;
                        }
                        if (mChatlistData == null) {
                            mChatlistData = new ArrayList<Object>();
                        }
                        for (Object object : list) {
                            TcpDownIqRecentContactGetResult.Contact result = (TcpDownIqRecentContactGetResult.Contact) object;
                            if (map.containsKey(result.uid.pin) || TextUtils.isEmpty(result.kind) || result.kind.equals("group")) {
                                //过滤掉群组聊天
                                continue;
                            }
                            map.put(result.uid.pin, object);
                            mChatlistData.add(result);
                        }
                        // Rebinds the list, then loads unread counts and last messages for all
                        // rows, starts avatar downloads, and finally requests profiles for pins
                        // missing from the local database.
                        mChatListAdapter.setItems(mChatlistData);
                        mChatListAdapter.getUnreadMsgAndLastMsg();
                        mChatListAdapter.startDownloadBitmap();
                        getFriendInfo();

                    } else {
                        dialog.dismiss();
                        ToastUtil.showMsg("请求超时！", true);

                        // Posts code 800 at once, so the retry goes through sendGetChatListPacket,
                        // which replaces the list instead of appending to it.
                        mHandler.sendEmptyMessage(WAHT_SEND_GET_CHAT_LIST);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        Log.d(TAG, "onPause() ------>");
        isConversationListNeedUpdate = true;
        super.onPause();
    }

    @Override
    protected void onRestart() {

        Log.d(TAG, "onRestart() ------>");
        super.onRestart();
    }

    @Override
    protected void onStart() {

        Log.d(TAG, "onStart() ------>");
        super.onStart();
    }

    @Override
    protected void onResume() {

        Log.d(TAG, "onResume() ------>");
        // After a pause, the list is rebuilt from the server and presence is queried. The first
        // resume after onCreate skips this because the flag starts false.
        if (isConversationListNeedUpdate) {
            //需要更新聊天列表
            try {
                updateConversationList();
            } catch (Exception e) {
                Log.e(TAG, "updateConversationList(),Exception:", e);
            }
        }

        super.onResume();
    }

    private void updateConversationList() {
        // Full reload: unlike initData, it clears mChatlistData and adds every non-group contact
        // without consulting map, so the rows match the server result. Map entries for returned
        // pins are replaced with the new objects.
        try {
            JdImSdkWrapper.getChatList(AppPreference.getUserPin(ChatListActivity.this), new ChatListInterface.OnChatListFinishListener() {
                @Override
                public void onChatListFinish(int resultCode, ArrayList<Object> list) {
                    if (1 == resultCode) {
                        dialog.dismiss();
                        if (list == null || list.size() <= 0) {
                            ToastUtil.showMsg("此用户无聊天数据", true);
                            dialog.dismiss();
                            return;
                        }
                        if (mChatlistData == null) {
                            mChatlistData = new ArrayList<Object>();
                        } else {
                            mChatlistData.clear();// 清空数据重新录入mChatlistData
                        }
                        for (Object object : list) {
                            TcpDownIqRecentContactGetResult.Contact result = (TcpDownIqRecentContactGetResult.Contact) object;
                            if (TextUtils.isEmpty(result.kind) || result.kind.equals("group")) {
                                //过滤掉群组聊天
                                continue;
                            }
                            map.put(((TcpDownIqRecentContactGetResult.Contact) object).uid.pin, object);
                            mChatlistData.add(result);
                        }
                        // No setItems call here. The rows are refilled in place before the adapter
                        // reloads unread counts and avatars.
                        mChatListAdapter.getUnreadMsgAndLastMsg();
                        mChatListAdapter.startDownloadBitmap();

                        // Starts a presence query over the reloaded rows.
                        sendWaiterStatusMsg();
                    } else {
                        ToastUtil.showMsg("请求超时！", true);
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(WAHT_SEND_GET_CHAT_LIST);
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onStop() {

        Log.d(TAG, "onStop() ------>");
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        Log.d(TAG, "onDestroy() ------>");
        // Drops pending retry and presence messages so the handler does not call back into the
        // closing activity.
        mHandler.removeMessages(WAHT_SEND_GET_CHAT_LIST);
        mHandler.removeMessages(WAITER_STAUS_MESSAGE);
        try {
            // Both calls share one try block, so a failure while unregistering skips removal from
            // the application list.
            receiver.unregistUiPacketListener(this);
            BaseApplication.getInst().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 向服务器发送好友聊天列表数据请求
     */
    private void sendGetChatListPacket() {
        try {
            // Same full reload as updateConversationList but without the presence query. The retry
            // handler uses it.
            JdImSdkWrapper.getChatList(AppPreference.getUserPin(ChatListActivity.this), new ChatListInterface.OnChatListFinishListener() {
                @Override
                public void onChatListFinish(int resultCode, ArrayList<Object> list) {
                    if (1 == resultCode) {
                        // Here the empty check runs before the dialog is dismissed, unlike in the
                        // other callbacks. Both paths still dismiss it.
                        if (list == null || list.size() <= 0) {
                            ToastUtil.showMsg("此用户无聊天数据", true);
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();
                        if (mChatlistData == null) {
                            mChatlistData = new ArrayList<Object>();
                        } else {
                            mChatlistData.clear();
                        }
                        for (Object object : list) {
                            TcpDownIqRecentContactGetResult.Contact result = (TcpDownIqRecentContactGetResult.Contact) object;
                            if (TextUtils.isEmpty(result.kind) || result.kind.equals("group")) {
                                //过滤掉群组聊天
                                continue;
                            }
                            map.put(result.uid.pin, object);
                            mChatlistData.add(object);
                        }
                        mChatListAdapter.getUnreadMsgAndLastMsg();
                        mChatListAdapter.startDownloadBitmap();
                    } else {
                        ToastUtil.showMsg("请求超时！", true);
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(WAHT_SEND_GET_CHAT_LIST);
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jd_dongdong_sdk_title_left_btn) {
            // The back arrow closes the screen and hides the soft keyboard for this view.
            finish();
            InputMethodUtils.hideImm(ChatListActivity.this, v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int posistion, long itemId) {
        // Positions run one ahead of adapter indexes, so position 0 maps to -1 and is ignored.
        // Example: tapping position 3 opens adapter item 2.
        int position = posistion - 1;
        if ((position) >= 0) {
            String type = ((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem(position)).kind;
            if (TextUtils.isEmpty(type)) {
                return;
            }
            if (type.equals("group")) {
                //群组聊天
                String gname = null;
                try {
                    // The group name comes from the SDK's local group store and stays null when
                    // the group is not found there.
                    Object o = JdImSdkWrapper.getAGroupDB(AppPreference.getUserPin(ChatListActivity.this), ((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem(position)).uid.pin);
                    if (o != null) {
                        TcpDownIqGroupGetResult.Group groupObject = (TcpDownIqGroupGetResult.Group) o;
                        gname = groupObject.name;
                    }
                    processItemClickedGroup(((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem(position)).uid.pin, gname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equals("customer")) {
                //非群组聊天 kind.equals("customer")
                String appid = ((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem(position)).uid.app;
                // Customer rows are routed by app id: the seller app id opens a seller chat, and
                // any other non-empty id opens a friend chat. Rows of other kinds, or with an
                // empty app id, do nothing.
                if (TextUtils.isEmpty(appid)) {
                    return;
                }
                if (appid.equals("chat.jd.com")) {
                    //表示卖家
                    processItemClickedPop(((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem(position)).uid.pin,
                            ((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter
                                    .getItem(position)).nickname);
                } else {
                    //表示买家或者好友
                    processItemClickedFriend(((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem(position)).uid.pin,
                            ((TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem(position)).nickname);
                }
            }
        }
    }

    /**
     * Routes pushed packets by their type string. Waiter answer or switch packets, and chat or
     * file packets, make the sender a customer contact. Group chat or file packets make the target
     * group a group contact. Presence packets update statuses. In the first three cases, a pin
     * missing from map creates a Contact whose nickname comes from the SDK, falling back to the
     * pin. A known pin is updated in place instead. Either way the entry is stamped with the
     * current date, persisted, refreshed in the adapter, and a sound is played.
     */
    @Override
    public void onHandleReceivePacket(BaseMessage packet) {
        TcpDownIqRecentContactGetResult.Contact body;
        if (packet == null) {
            return;
        }
        Log.i(TAG, "onHandlePacketMsg(), packet:" + packet.toString());
        if (packet.type.equals("message_waiter_anwser")
                || packet.type.equals("message_waiter_switch")) {
            if (packet.type.equals("message_waiter_switch") && packet instanceof TcpDownMessageWaiterSwitch) {
                TcpDownMessageWaiterSwitch tcpDownWaiterSwitch = (TcpDownMessageWaiterSwitch) packet;
                TcpDownMessageWaiterAnswer tcpDownAnswer = (TcpDownMessageWaiterAnswer) JdImSdkWrapper
                        .createTcpDownWaiterAnswer(0, "normal", "你已被转接给" + tcpDownWaiterSwitch.body.to);
                tcpDownAnswer.verForDBorUi.chatMsgType = 0;
                tcpDownAnswer.verForDBorUi.msg_state = 0;
                tcpDownAnswer.from.pin = tcpDownWaiterSwitch.body.to;
            }

            if (packet.type.equals("message_waiter_switch")) {

            }
            // Waiter packets are filed under the seller app id, so tapping the row later opens a
            // seller chat.
            if (!map.containsKey(packet.from.pin)) {
                body = new TcpDownIqRecentContactGetResult.Contact();
                body.uid = new BaseMessage.Uid();
                body.uid.pin = packet.from.pin;
                // If the nickname lookup throws, the new contact is neither listed nor mapped, yet
                // the adapter calls below still receive it.
                try {
                    body.nickname = JdImSdkWrapper.getConversationNickname(AppPreference.getUserPin(ChatListActivity.this), body.uid.pin);
                    if (TextUtils.isEmpty(body.nickname)) {
                        body.nickname = packet.from.pin;
                    }
                    body.datetime = DateUtils.getDateEN();
                    //默认处于正在聊天状态
                    body.status = "chat";
                    body.uid.app = "chat.jd.com";
                    body.kind = "customer";
                    mChatlistData.add(body);
                    map.put(body.uid.pin, body);
                    JdImSdkWrapper.saveOrUpdateConversationListItemChat(AppPreference.getUserPin(ChatListActivity.this), body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Known sender: the shared Contact is changed in place, so its row updates without
                // being added again and keeps its position in the list.
                body = (TcpDownIqRecentContactGetResult.Contact) map.get(packet.from.pin);
                body.datetime = DateUtils.getDateEN();
                //默认处于正在聊天状态
                body.status = "chat";
                body.uid.app = "chat.jd.com";
                body.kind = "customer";
                try {
                    JdImSdkWrapper.saveOrUpdateConversationListItemChat(AppPreference.getUserPin(ChatListActivity.this), body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "onHandlePacketMsg() ---> list.size():" + mChatlistData.size());
            mChatListAdapter.getUnreadMsgAndLastMsg(body);
            mChatListAdapter.startDownloadBitmap();
            PlaySoundUtil.playSound(ChatListActivity.this);
        } else if (packet.type.equals("message_chat") || packet.type.equals("message_file")) {
            if (!map.containsKey(packet.from.pin)) {
                body = new TcpDownIqRecentContactGetResult.Contact();
                body.uid = new BaseMessage.Uid();
                body.uid.pin = packet.from.pin;
                try {
                    body.nickname = JdImSdkWrapper.getConversationNickname(AppPreference.getUserPin(ChatListActivity.this), body.uid.pin);
                    if (TextUtils.isEmpty(body.nickname)) {
                        body.nickname = packet.from.pin;
                    }
                    body.datetime = DateUtils.getDateEN();
                    //默认处于正在聊天状态
                    body.status = "chat";
                    body.kind = "customer";
                    // Plain chat contacts take the app's own id, so onItemClick routes them to
                    // friend chat unless that id equals the seller app id.
                    body.uid.app = Constant.mAppId;
                    mChatlistData.add(body);
                    map.put(body.uid.pin, body);
                    JdImSdkWrapper.saveOrUpdateConversationListItemChat(AppPreference.getUserPin(ChatListActivity.this), body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                body = (TcpDownIqRecentContactGetResult.Contact) map.get(packet.from.pin);
                body.datetime = DateUtils.getDateEN();
                //默认处于正在聊天状态
                body.status = "chat";
                body.kind = "customer";
                body.uid.app = Constant.mAppId;
                try {
                    JdImSdkWrapper.saveOrUpdateConversationListItemChat(AppPreference.getUserPin(ChatListActivity.this), body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "onHandlePacketMsg() ---> list.size():" + mChatlistData.size());
            mChatListAdapter.getUnreadMsgAndLastMsg(body);
            mChatListAdapter.startDownloadBitmap();
            PlaySoundUtil.playSound(ChatListActivity.this);
        } else if (packet.type.equals("message_group_chat") || packet.type.equals("message_group_file")) {
            // Group messages are keyed by the recipient pin, the group, not by the sender, so
            // messages from all members update one row. No status is set for groups.
            if (!map.containsKey(packet.to.pin)) {
                body = new TcpDownIqRecentContactGetResult.Contact();
                body.uid = new BaseMessage.Uid();
                body.uid.pin = packet.to.pin;
                try {
                    body.nickname = JdImSdkWrapper.getConversationNickname(AppPreference.getUserPin(ChatListActivity.this), body.uid.pin);
                    if (TextUtils.isEmpty(body.nickname)) {
                        body.nickname = packet.to.pin;
                    }
                    body.datetime = DateUtils.getDateEN();
                    body.kind = "group";
                    mChatlistData.add(body);
                    map.put(body.uid.pin, body);
                    JdImSdkWrapper.saveOrUpdateConversationListItemChat(AppPreference.getUserPin(ChatListActivity.this), body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                body = (TcpDownIqRecentContactGetResult.Contact) map.get(packet.to.pin);
                body.datetime = DateUtils.getDateEN();
                body.kind = "group";
                try {
                    JdImSdkWrapper.saveOrUpdateConversationListItemChat(AppPreference.getUserPin(ChatListActivity.this), body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "onHandlePacketMsg() ---> list.size():" + mChatlistData.size());
            mChatListAdapter.getUnreadMsgAndLastMsg(body);
            mChatListAdapter.startDownloadBitmap();
            PlaySoundUtil.playSound(ChatListActivity.this);
        } else if (packet.type.equals("presences") && packet instanceof TcpDownPresences) {
            TcpDownPresences tcpDownWaiterStatus = (TcpDownPresences) packet;
            processWaiterStatus(tcpDownWaiterStatus);
            mHandler.removeMessages(WAITER_STAUS_MESSAGE);
            mHandler.sendEmptyMessageDelayed(WAITER_STAUS_MESSAGE, WAITER_STAUS_MESSAGE_INTERVAL);
        }
    }

    /**
     * Opens MainFragment with action frgChat and the seller pin and nickname in a bundle under
     * extra "seller". The three openers differ only in action, bundle keys and extra name, and the
     * receiving screen must read exactly these.
     */
    private void processItemClickedPop(String spin, String snickname) {
        Log.d(TAG, "processItemClickedPop() pin:" + spin + ",nickname:" + snickname);
        // 店铺消息队列
        Intent intent = new Intent(ChatListActivity.this, MainFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("spin", spin);
        bundle.putString("snickname", snickname);
        intent.putExtra("action", "frgChat");
        intent.putExtra("seller", bundle);
        startActivity(intent);
    }

    /**
     * Friend chat opener: action frgFriendChat, with bundle keys fpin and fnickname under extra
     * "user".
     */
    private void processItemClickedFriend(String fpin, String fnickname) {
        Intent intent = new Intent(ChatListActivity.this, MainFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("fpin", fpin);
        bundle.putString("fnickname", fnickname);
        intent.putExtra("action", "frgFriendChat");
        intent.putExtra("user", bundle);
        startActivity(intent);
    }

    /**
     * Group chat opener: action frgGroupChat, with bundle keys groupId and groupName under extra
     * "group". groupName may be null.
     */
    private void processItemClickedGroup(String groupId, String groupName) {
        Intent intent = new Intent(ChatListActivity.this, MainFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("groupName", groupName);
        intent.putExtra("action", "frgGroupChat");
        intent.putExtra("group", bundle);
        startActivity(intent);
    }

    /**
     * Builds the delete prompt only for positions 1 and above, matching the one-step offset in
     * onItemClick. Both items share id 0 and differ only in order, 0 for confirm and 1 for cancel,
     * which is what onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int position = mInfo.position;
        if (position >= 1) {
            TcpDownIqRecentContactGetResult.Contact body = (TcpDownIqRecentContactGetResult.Contact) mChatlistData.get(position - 1);
            menu.add(0, 0, 0, "确定");
            menu.add(0, 0, 1, "取消");
            menu.setHeaderTitle("删除这个会话?");
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * Order 0 (confirm) removes the row from the list and the map, redraws, and marks the
     * conversation as not shown in the SDK store with flag 0. The row is found by the menu info's
     * row id, used as an index into both the adapter and mChatlistData. Order 1 does nothing here
     * before the superclass call.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getOrder()) {
            case 0:
                TcpDownIqRecentContactGetResult.Contact user = (TcpDownIqRecentContactGetResult.Contact) mChatListAdapter.getItem((int) mInfo.id);
                mChatlistData.remove((int) mInfo.id);
                map.remove(user.uid.pin);
                mChatListAdapter.notifyDataSetChanged();
                try {
                    // 将该会话设为不显示
                    JdImSdkWrapper.setConversationItemIsShow(AppPreference.getUserPin(ChatListActivity.this), user.uid.pin, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Splits the adapter's non-group contacts into seller pins (seller app id) and other pins,
     * then issues one status query per list. Example: seller s1, user u1 and group g1 give [s1]
     * and [u1]. Both queries run even when one list is empty. An empty adapter issues none.
     */
    private void sendWaiterStatusMsg() {
        boolean sellerIsInit = false;
        boolean userIsInit = false;
        ArrayList<String> listSeller = null;
        ArrayList<String> listUser = null;

        ArrayList<Object> list = mChatListAdapter.getData();
        if (list == null || list.size() == 0) {
            return;
        }
        if (!sellerIsInit) {
            listSeller = new ArrayList<>();
        }
        if (!userIsInit) {
            listUser = new ArrayList<>();
        }
        listSeller.clear();
        listUser.clear();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            TcpDownIqRecentContactGetResult.Contact body = (TcpDownIqRecentContactGetResult.Contact) list.get(i);
            if (body.kind.equals("group")) {
                //群组聊天
            } else {
                //非群组聊天
                if (body.uid.app.equals("chat.jd.com")) {
                    //卖家
                    listSeller.add(body.uid.pin);
                } else {
                    listUser.add(body.uid.pin);
                }

            }
        }
        try {
            getStatus(true, listSeller);
            getStatus(false, listUser);
        } catch (NullPointerException e) {
            mHandler.removeMessages(WAITER_STAUS_MESSAGE);
        }
    }

    /**
     * Asks the SDK for the presence of the given pins, with isSeller choosing the seller or the
     * user query. In the callback, result code 1 applies statuses. Codes 2 to 4 only show timeout,
     * offline or failure toasts, and other codes are ignored.
     */
    private void getStatus(final boolean isSeller, ArrayList<String> list) {
        try {
            JdImSdkWrapper.getStatus(isSeller, list, new IqTask.OnIqTaskFinishListener() {
                @Override
                public void onIqTaskFinish(int resultCode, BaseMessage response) {
                    switch (resultCode) {
                        case 1:
                            if (response instanceof TcpDownPresences) {
                                TcpDownPresences preMsg = (TcpDownPresences) response;
                                // An empty presence list breaks out of the switch before the
                                // success toast, so no toast appears.
                                if (preMsg == null || preMsg.body == null
                                        || preMsg.body.presencesList.size() <= 0) {
                                    break;
                                }
                                ArrayList<Object> list = mChatListAdapter.getData();
                                // Matches every presence against every row by pin, so 3 presences
                                // over 20 rows make 60 comparisons. Matching rows get the new
                                // status in place, and the status is persisted through the SDK.
                                for (TcpDownPresences.Presences body : preMsg.body.presencesList) {
                                    for (int i = 0; i < list.size(); i++) {
                                        TcpDownIqRecentContactGetResult.Contact user = (TcpDownIqRecentContactGetResult.Contact) list
                                                .get(i);
                                        if (user.uid.pin.equals(body.uid.pin)) {
                                            user.status = body.presence.presence;
                                            try {
                                                JdImSdkWrapper.updateConversationItemStatus(AppPreference.getUserPin(ChatListActivity.this), user);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                                // One redraw after all updates.
                                mChatListAdapter.notifyDataSetChanged();
                            }
                            // Each cycle runs two queries, so a cycle where both succeed shows
                            // this toast twice.
                            ToastUtil.showMsg("客服状态请求成功", true);
                            break;
                        case 2:

                            ToastUtil.showMsg("客服状态请求超时", true);
                            break;
                        case 3:

                            ToastUtil.showMsg("客服状态请求时断网", true);
                            break;
                        case 4:
                            ToastUtil.showMsg("客服状态请求失败", true);
                            break;
                        default:
                            break;
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies pushed presences the same way as a successful status query, but without toasts. A
     * null message, a null body or an empty list changes nothing.
     */
    private void processWaiterStatus(TcpDownPresences msg) {
        if (msg != null && msg.body != null && msg.body.presencesList.size() > 0) {
            ArrayList<Object> list = mChatListAdapter.getData();
            for (TcpDownPresences.Presences body : msg.body.presencesList) {
                for (int i = 0; i < list.size(); i++) {
                    TcpDownIqRecentContactGetResult.Contact user = (TcpDownIqRecentContactGetResult.Contact) list.get(i);
                    if (user.uid.pin.equals(body.uid.pin)) {
                        user.status = body.presence.presence;
                        try {
                            JdImSdkWrapper.updateConversationItemStatus(AppPreference.getUserPin(ChatListActivity.this), user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            mChatListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Outgoing packets are only type-checked here. No state changes, and exceptions are swallowed.
     */
    @Override
    public void onHandleSendPacket(BaseMessage packet) {
        try {
            if (packet == null) {
                return;
            }
            if (packet.type.equals("message_waiter_consult")) {
                //表示是卖家
                TcpUpMessageWaiterConsult spacket = (TcpUpMessageWaiterConsult) packet;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only flag 62, the profile batch from getFriendInfo, is handled, and status 0 means success.
     * Every returned user with a pin is saved as a Friend, with an empty image URL or nickname
     * stored as an empty string. A redraw is queued on the UI thread per saved user, so three
     * users queue three redraws.
     */
    @Override
    public <T> void Response(int flag, T response) {
        switch (flag) {
            case 62:
                ChatUserInfo userInfo = (ChatUserInfo) response;
                if (null != userInfo && 0 == userInfo.getStatus().intValue()) {
                    for (int i = 0; i < userInfo.getData().size(); i++) {
                        ChatUserInfo.UserInfo userinfo = (ChatUserInfo.UserInfo) userInfo.getData().get(i);
                        if (!TextUtils.isEmpty(userinfo.getPin())) {
                            Friend friend = new Friend();
                            if (TextUtils.isEmpty(userinfo.getImgUrl())) {
                                friend.setFriendImageUrl("");
                            } else {
                                friend.setFriendImageUrl(userinfo.getImgUrl());
                            }
                            if (TextUtils.isEmpty(userinfo.getNickname())) {
                                friend.setFriendName("");
                            } else {
                                friend.setFriendName(userinfo.getNickname());
                            }
                            friend.setFriendPin(userinfo.getPin());
                            DBHelper.SaveUser(friend);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mChatListAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                } else {
                    if (null != userInfo) {
                        userInfo.getStatus();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * HTTP errors leave the list unchanged. Missing profiles are requested again only by the next
     * initData fetch.
     */
    @Override
    public void ErrorResponse(int flag, VolleyError error) {

    }

}
