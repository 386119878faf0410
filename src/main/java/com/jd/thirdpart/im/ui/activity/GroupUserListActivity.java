/*
 * Shows the members of one group, picked by the "gid" intent extra, in a pull-to-refresh list, and
 * lets the user change a member's name card or kick a member out. getGroupUserList is the central
 * loader. It first reads the roster from the SDK's local store, and only when that is empty does
 * it ask the server asynchronously. Either way it fills mChatlistData, the adapter and the
 * pin-keyed map. onCreate and onNewIntent both run initFrist, which builds the views, starts a
 * load and registers for UI packets. onResume reloads after a pause, a failed load is retried
 * through mHandler, and kicks and renames go through the context menu and a dialog.
 */
package com.jd.thirdpart.im.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.mutao.R;
import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.handle.packet.SendPacket;
import com.jd.platform.sdk.handle.packet.UiPacketListener;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.iq.task.IqTask;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterItemSet;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.BaseApplication;
import com.jd.thirdpart.im.ui.Constant;
import com.jd.thirdpart.im.ui.adapter.GroupListAdapter;
import com.jd.thirdpart.im.ui.foreground.view.PullDownListView;
import com.jd.thirdpart.im.ui.util.DialogFactory;
import com.jd.thirdpart.im.ui.util.InputMethodUtils;
import com.jd.thirdpart.im.ui.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupUserListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, UiPacketListener {
    private static final String TAG = GroupUserListActivity.class.getSimpleName();

    public ImageView mTitleBarLeftBtn;
    private PullDownListView mPullDownLv;
    private GroupListAdapter mChatListAdapter;
    /**
     * Rows shown by the adapter, each a TcpDownIqGroupRosterGetResult.Item; null until a load
     * succeeds, which onCreateContextMenu checks before indexing into it.
     */
    private ArrayList<Object> mChatlistData;
    private Dialog dialog;
    /**
     * Member entries keyed by pin; a pin already present is never overwritten, so the first entry
     * seen wins. Values are Items on the server path and Users on the local-store path.
     */
    private final HashMap<String, Object> map = new HashMap<String, Object>();
    /**
     * Set by onPause and never cleared, so every onResume after the first pause reloads the
     * roster.
     */
    private boolean isConversationListNeedUpdate = false;
    private UiPacketReceiverMgr receiver;
    private String gid;

    /**
     * Delay before a retry after getGroupUserList throws: 1000 * 60 = 60,000 ms.
     */
    private static final int Msg_Send_Timeout_Interval = 1000 * 60;
    /**
     * Message code used by the catch block in getGroupUserList to schedule a retry, and cleared
     * again in handleMessage and onDestroy.
     */
    private static final int WAHT_SEND_GET_CHAT_LIST = 800;

    // Retries loading the group roster after a failed attempt
    public Handler mHandler = new Handler() {
        // Runs another load for the retry message, then removes any retry messages still queued
        // with that code.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WAHT_SEND_GET_CHAT_LIST) {
                getGroupUserList();
                mHandler.removeMessages(WAHT_SEND_GET_CHAT_LIST);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ChatListActivity->onCreate() ------>");

        // Forces portrait; the check avoids calling setRequestedOrientation when the activity is
        // already portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.jd_dongdong_sdk_chat_list_layout);

        // Group id used by every roster, rename and kick call in this activity.
        gid = getIntent().getStringExtra("gid");

        // Adds the activity to the application's activity list; onDestroy removes it again.
        BaseApplication.getInst().addActivity(this);
        initFrist();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the new one; initFrist then
        // rebuilds the adapter and dialog and loads again.
        setIntent(intent);

        initFrist();
    }

    /**
     * initView must run first, because it assigns receiver, which the registration below uses; a
     * failure to register is only printed.
     */
    private void initFrist() {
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
        mTitleBarLeftBtn = (ImageView) findViewById(R.id.jd_dongdong_sdk_title_left_btn);
        mPullDownLv = (PullDownListView) findViewById(R.id.jd_dongdong_sdk_chat_list);
        // Taps open the rename dialog, and registerForContextMenu makes a long press open the kick
        // menu built in onCreateContextMenu.
        mPullDownLv.setOnItemClickListener(this);
        mTitleBarLeftBtn.setOnClickListener(this);
        registerForContextMenu(mPullDownLv);
    }

    private void initData() {
        Log.d(TAG, "initData() ------>");
        // A fresh adapter is created on every initFrist call, so onNewIntent replaces the list
        // contents entirely.
        mChatListAdapter = new GroupListAdapter(this, mPullDownLv);
        mPullDownLv.setAdapter(mChatListAdapter);
        mPullDownLv.setFocusable(true);
        // A pull starts a new load and hides the refresh header after 1 s, whether or not the
        // server has answered by then.
        mPullDownLv.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh(View v) {
                getGroupUserList();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullDownLv.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        // The progress dialog is shown before the first load and dismissed by getGroupUserList's
        // success path and its error codes 2 to 4. Cancelling it only shows a toast; it does not
        // stop the request.
        dialog = DialogFactory.creatRequestDialog(this, R.layout.jd_dongdong_sdk_customprogressdialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ToastUtil.showMsg("请求被取消", true);
            }
        });
        dialog.show();
        getGroupUserList();
    }

    /**
     * Loads the roster for gid. Cached members are turned into rows at once. With no cache, the
     * server request's listener fills the list later on the success code.
     */
    public void getGroupUserList() {
        Log.d(TAG, "getGroupUserList  pin=  " + AppPreference.getUserPin(this));
        try {
            // Local lookup by the signed-in user's pin and gid; the else branch below treats
            // entries of type User as members.
            ArrayList<Object> object = JdImSdkWrapper.groupUsersSelected(
                    AppPreference.getUserPin(this), gid);
            // A null or empty result means nothing is cached, so the group version and the roster
            // are requested from the server instead.
            if (object == null || object.size() <= 0) {
                JdImSdkWrapper.getGroupVerDB(AppPreference.getUserPin(this), gid);

                JdImSdkWrapper.getGroupRoster(gid, 0, new IqTask.OnIqTaskFinishListener() {
                    @Override
                    public void onIqTaskFinish(int errCode, BaseMessage packet) {
                        // Code 1 is success. Codes 2, 3 and 4 each dismiss the dialog and show a
                        // toast. Any other code leaves the dialog showing.
                        switch (errCode) {
                            case 1: {

                                if (packet instanceof TcpDownIqGroupRosterGetResult) {
                                    TcpDownIqGroupRosterGetResult iqGroupGetResultBody = (TcpDownIqGroupRosterGetResult) packet;
                                    if (iqGroupGetResultBody == null)
                                        return;
                                    // The server's items list becomes the row list as is, so
                                    // removals in onContextItemSelected change that same list.
                                    mChatlistData = (ArrayList<Object>) (ArrayList) iqGroupGetResultBody.body.items;

                                    for (TcpDownIqGroupRosterGetResult.Item item : iqGroupGetResultBody.body.items) {
                                        // Keeps only the first Item per pin in map; a later Item
                                        // with the same pin is skipped.
                                        if (!map.containsKey(item.user.uid.pin)) {
                                            map.put(item.user.uid.pin, item);
                                        }
                                    }
                                    mChatListAdapter.setItems(mChatlistData);
                                    dialog.dismiss();
                                    ToastUtil.showMsg("请求群名册成功", true);

                                }
                                break;
                            }

                            case 2: {
                                dialog.dismiss();
                                ToastUtil.showMsg("请求群名册超時", true);
                                break;
                            }
                            case 3: {
                                dialog.dismiss();
                                ToastUtil.showMsg("请求群名册斷網", true);
                                break;
                            }
                            case 4: {
                                dialog.dismiss();
                                ToastUtil.showMsg("请求群名册失敗", true);
                                break;
                            }
                            default:
                                break;
                        }

                    }
                });
            } else {
                // Wraps each cached User in a new Item with only user set, so rows from both paths
                // have the same type. Entries of any other type are skipped, so three Users plus
                // one other object give three rows.
                mChatlistData = new ArrayList<Object>();
                for (Object object2 : object) {
                    if (object2 instanceof TcpDownIqGroupRosterGetResult.User) {
                        TcpDownIqGroupRosterGetResult.User item = (TcpDownIqGroupRosterGetResult.User) object2;
                        if (!map.containsKey(item.uid.pin)) {
                            map.put(item.uid.pin, item);
                        }
                        TcpDownIqGroupRosterGetResult.Item row = new TcpDownIqGroupRosterGetResult.Item();
                        row.user = item;
                        mChatlistData.add(row);
                    }
                }
                mChatListAdapter.setItems(mChatlistData);
                dialog.dismiss();
                ToastUtil.showMsg("请求群名册成功", true);

            }
        } catch (Exception e) {
            // Any exception during the load schedules a retry after 60 s. The progress dialog is
            // left as it is.
            mHandler.sendEmptyMessageDelayed(WAHT_SEND_GET_CHAT_LIST, Msg_Send_Timeout_Interval);
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() ------>");
        // Marks the list for reload on the next onResume.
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
        // Reload runs before super.onResume; the method catches its own exceptions, so this catch
        // only logs what escapes it.
        if (isConversationListNeedUpdate) {
            try {
                getGroupUserList();
            } catch (Exception e) {
                Log.e(TAG, "updateConversationList(),Exception:", e);
            }
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() ------>");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() ------>");
        // Drops a pending retry so no load runs after the activity is destroyed.
        mHandler.removeMessages(WAHT_SEND_GET_CHAT_LIST);
        try {
            // Undoes the registration made in initFrist and removes the activity from the
            // application list. An exception here is printed and super.onDestroy still runs.
            receiver.unregistUiPacketListener(this);
            BaseApplication.getInst().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Closes the activity and hides the soft keyboard for the tapped view.
        if (v.getId() == R.id.jd_dongdong_sdk_title_left_btn) {
            finish();
            InputMethodUtils.hideImm(this, v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of adapter indexes, matching location - 1 in
        // onCreateContextMenu. Position 0 is not a member row and is ignored.
        position--;
        if (position >= 0) {
            TcpDownIqGroupRosterGetResult.Item user = (TcpDownIqGroupRosterGetResult.Item) mChatListAdapter.getItem(position);
            createDialog(user);
            // Refreshes the list after opening the rename dialog; the rename itself updates the
            // adapter later, in the dialog's listener.
            mChatListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int location = info.position;
        // No menu for position 0 or before any data has loaded.
        if (mChatlistData == null || location < 1) {
            return;
        }
        TcpDownIqGroupRosterGetResult.Item user = (TcpDownIqGroupRosterGetResult.Item) mChatlistData.get(location - 1);
        // Both items use id 0 and differ only in order. onContextItemSelected switches on order,
        // so only the order-0 item kicks, while order 1 goes straight to super.
        menu.add(0, 0, 0, "确定");
        menu.add(0, 0, 1, "取消");
        menu.setHeaderTitle("踢此好友出群?");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getOrder()) {

            case 0: {
                // The row is looked up, and later removed, using info.id as its index.
                TcpDownIqGroupRosterGetResult.Item user = (TcpDownIqGroupRosterGetResult.Item) mChatListAdapter.getItem((int) info.id);
                try {
                    // Reads the group from the local store. Only its owner may kick, and the owner
                    // may not kick their own pin. A missing group or owner ends in the outer
                    // catch.
                    Object object = JdImSdkWrapper.getAGroupDB(AppContextSetting.getInst().mPin, gid);
                    TcpDownIqGroupGetResult.Group group = (TcpDownIqGroupGetResult.Group) object;
                    if (group.owner.equals(AppContextSetting.getInst().mPin)) {
                        if (user.user.uid.pin.equals(AppContextSetting.getInst().mPin)) {
                            ToastUtil.showMsg("不能剔除出自己", true);
                        } else {
                            // The row and map entry are removed before the kick is sent. Only on
                            // send code 1 is the member also removed from the local store through
                            // kickOutGroupFriend.
                            mChatlistData.remove((int) info.id);
                            map.remove(user.user.uid.pin);
                            try {
                                BaseMessage msg = JdImSdkWrapper.createTcpUpPresenceGroupKick(gid,
                                        user.user.uid.pin, Constant.mAppId);
                                JdImSdkWrapper.sendMessage(msg, false, new SendPacket.OnSendResultListner() {

                                    @Override
                                    public void onSendResult(int errCode, BaseMessage retPacket) {
                                        switch (errCode) {
                                            case 1: {
                                                try {
                                                    JdImSdkWrapper.kickOutGroupFriend(AppPreference.getUserPin(GroupUserListActivity.this),
                                                            gid, user.user.uid.pin);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                            default:
                                                break;
                                        }

                                    }
                                });
                            } catch (Exception e) {
                                // A failure to build or send the kick packet is shown as a long
                                // toast with the exception text.
                                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                            }

                            // Redraws the list after the row was removed above.
                            mChatListAdapter.notifyDataSetChanged();
                        }

                    } else {
                        ToastUtil.showMsg("非群主不能踢人", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onHandleReceivePacket(BaseMessage packet) {
        // Logs each non-null packet. The checks on its type and class lead to no action.
        if (null != packet) {
            Log.i(TAG, "onHandlePacketMsg(), packet:" + packet.toString());
            if (packet.type.equals("message_waiter_switch")) {
                if (packet instanceof TcpDownIqGroupGetResult) {

                }
            } else if (packet.type.equals("presence_group_kick")) {
                if (packet instanceof TcpDownIqGroupGetResult) {

                }
            }

        }
    }

    @Override
    public void onHandleSendPacket(BaseMessage retPacket) {

    }

    /**
     * Builds a dialog with a text field. On Ok, the typed text is sent as the member's new name
     * card for gid. On success, a new Item built from the reply replaces the old one through the
     * adapter's update.
     */
    public void createDialog(final TcpDownIqGroupRosterGetResult.Item item) {
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("要修改备注名吗？").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    JdImSdkWrapper.setGroupRosterIterm(gid, inputServer.getText().toString(), item.user.uid.pin,
                            Constant.mAppId, new IqTask.OnIqTaskFinishListener() {

                                @Override
                                public void onIqTaskFinish(int errCode, BaseMessage packet) {
                                    // Logs the reply before the code is checked, so a null packet
                                    // here throws inside the listener.
                                    Log.d("setGroupRosterIterm     :", packet.toString());
                                    switch (errCode) {
                                        case 1: {
                                            ToastUtil.showMsg("修改备注名成功", true);
                                            TcpDownIqGroupRosterGetResult.Item itemTo = new TcpDownIqGroupRosterGetResult.Item();
                                            // Copies only namecard and the uid's app and pin from
                                            // the reply. If the reply has another type, itemTo
                                            // keeps its defaults and is still passed to update.
                                            if (packet instanceof TcpDownIqGroupRosterItemSet) {
                                                final TcpDownIqGroupRosterItemSet mObj = (TcpDownIqGroupRosterItemSet) packet;
                                                itemTo.namecard = mObj.body.namecard;
                                                itemTo.user = new TcpDownIqGroupRosterGetResult.User();
                                                itemTo.user.uid = new TcpDownIqGroupRosterGetResult.Uid();
                                                itemTo.user.uid.app = mObj.body.user.uid.app;
                                                itemTo.user.uid.pin = mObj.body.user.uid.pin;
                                            }
                                            mChatListAdapter.update(item, itemTo);
                                            break;
                                        }

                                        case 2: {
                                            ToastUtil.showMsg("修改备注名超时", true);
                                            break;
                                        }
                                        case 3: {
                                            ToastUtil.showMsg("修改备注名中断", true);
                                            break;
                                        }
                                        case 4: {
                                            ToastUtil.showMsg("修改备注名失败", true);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Errors from starting the request are shown as a long toast; the outer
                    // activity is named because this runs inside the dialog's listener.
                    Toast.makeText(GroupUserListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });
        builder.show();
    }

}
