/*
 * Shows the user's group chats in a pull-down list. Opening or re-opening the screen builds the
 * views and shows a progress dialog. It then asks the IM SDK for the group list; the callback
 * keeps groups that have a usable last message, wraps them as GroupListInfo rows and hands them to
 * the adapter on the UI thread. It then sends one HTTP request for those groups' details. Response
 * code 63 replaces the local Group table with those details and reloads them into mLocalGroup for
 * the adapter. A long-press menu deletes a group from the list, through the SDK and, on success,
 * from the SDK's group store.
 */
package com.jd.thirdpart.im.ui.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.data.base.DatabaseManager;
import com.jd.mutao.database.data.Group;
import com.jd.mutao.database.data.GroupDao;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.ChatGroupInfo;
import com.jd.mutao.utils.Util;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.handle.packet.UiPacketListener;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.iq.task.GroupListInterface;
import com.jd.platform.sdk.iq.task.IqTask;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.BaseApplication;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;
import com.jd.thirdpart.im.ui.adapter.GroupListAdapter;
import com.jd.thirdpart.im.ui.foreground.view.PullDownListView;
import com.jd.thirdpart.im.ui.util.DialogFactory;
import com.jd.thirdpart.im.ui.util.InputMethodUtils;
import com.jd.thirdpart.im.ui.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class GroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener , UiPacketListener, ResponseListener {
    private static final String TAG = GroupListActivity.class.getSimpleName();
    /**
     * Message code for a delayed retry of getGroupList, posted when the SDK call throws; the retry
     * delay constant is also 800, in milliseconds.
     */
    private static final int WAHT_SEND_GET_CHAT_LIST = 800;
    private static final int WAHT_SEND_GET_CHAT_LIST_DELAY = 800;

    private PullDownListView mPullDownLv;

    /**
     * Rows on screen, each a GroupListInfo; replaced as a whole on each successful fetch and null
     * until the first one, which is why RequestGroupInfo and onCreateContextMenu check for null.
     */
    private ArrayList<Object> mChatlistData;

    private GroupListAdapter mChatListAdapter;


    private ImageView mTitleBarLeftBtn;
    private UiPacketReceiverMgr receiver;

    private Dialog dialog;
    /**
     * Group details keyed by gid string, built from the local DB; entries are added or overwritten
     * on reload but never removed.
     */
    private Map<String, ChatGroupInfo.GroupInfo> mLocalGroup;
    /**
     * Raw SDK group objects keyed by gid; only the first object seen per gid is kept, and an entry
     * is removed when its group is deleted.
     */
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ChatListActivity->onCreate() ------>");
        // Registered before any request goes out, so this activity can receive Response and
        // ErrorResponse callbacks.
        RequestProtocal.registerListener(this);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set after super.onCreate, where BaseActivity requests no title; the window feature has
        // to be requested before content is set.
        setContentView(R.layout.jd_dongdong_sdk_chat_list_layout);
        // Paired with removeActivity in onDestroy.
        BaseApplication.getInst().addActivity(this);

        initFrist();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; initFrist then rebuilds views and
        // adapter and fetches again.
        setIntent(intent);
        initFrist();
    }

    /**
     * Order matters: initView assigns receiver and the list view, initData needs the list view,
     * and registration uses receiver.
     */
    private void initFrist() {
        initView();
        initData();
        try {
            //Start listener
            receiver.registUiPacketListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        Log.d(TAG, "initView() ------>");
        // The title text view is looked up inside the included title bar container.
        TextView midText = (TextView) findViewById(R.id.jd_dongdong_sdk_chat_title).findViewById(R.id.jd_dongdong_sdk_title_text);
        midText.setText("我的群聊");

        receiver = UiPacketReceiverMgr.getInst();
        mTitleBarLeftBtn = (ImageView) findViewById(R.id.jd_dongdong_sdk_title_left_btn);
        mPullDownLv = (PullDownListView) findViewById(R.id.jd_dongdong_sdk_chat_list);
        mPullDownLv.setOnItemClickListener(this);
        mTitleBarLeftBtn.setOnClickListener(this);
        // Enables long-press on the list, which leads to onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(mPullDownLv);
    }

    private void initData() {
        Log.d(TAG, "initData() ------>");

        // A new adapter on every call, so onNewIntent discards the old adapter and its items.
        mChatListAdapter = new GroupListAdapter(this,
                mPullDownLv);
        mPullDownLv.setAdapter(mChatListAdapter);
        mPullDownLv.setFocusable(true);

        // Pull-to-refresh starts a fetch and hides the refresh header after a fixed 1 s, whether
        // or not the reply has come.
        mPullDownLv.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            public void onRefresh(View v) {
                getGroupList();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullDownLv.onRefreshComplete();
                    }
                }, 1 * 1000);
            }
        });

        //显示dialog

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // initData runs on the main thread, so runOnUiThread executes this at once and
                // dialog is assigned before getGroupList's callbacks can dismiss it.
                dialog = DialogFactory.creatRequestDialog(GroupListActivity.this, R.layout.jd_dongdong_sdk_customprogressdialog);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // Cancelling only shows a toast; nothing here stops the fetch already
                        // started.
                        ToastUtil.showMsg("请求被取消", true);
                    }
                });
                dialog.show();
            }
        });
        // getGroupList answers through a callback, so RequestGroupInfo at the end of this method
        // uses whatever mChatlistData holds now; the callback calls it again once the new list is
        // stored.
        getGroupList();

        // Loads cached details from the DB so names and images can show before the server replies.
        LoadLocalGroupData();

        RequestGroupInfo();
    }

    /**
     * Sends the gid of every row in one request. A null list sends nothing, while an empty list
     * still sends a request with no ids.
     */
    private void RequestGroupInfo() {
        List<String> gids = new ArrayList<String>();
        if (mChatlistData != null) {
            for (Object object : mChatlistData) {
                // The cast holds because mChatlistData is only ever assigned tmpList, which
                // contains GroupListInfo objects alone.
                GroupListInfo info = (GroupListInfo) object;
                gids.add(info.group.gid);
            }

            RequestUitl.getInstance().RequestGetGroupInfoByGid(gids);
        }
    }

    /**
     * Reads all stored Group rows. Each groupID string is parsed to an int for GroupInfo while the
     * map key stays the string, e.g. row "1024" gives groupId 1024 under key "1024"; a non-numeric
     * id throws NumberFormatException. The adapter is given the same map instance each time.
     */
    private void LoadLocalGroupData() {
        List<Group> list = DatabaseManager.getDaoSession().getGroupDao().queryBuilder().list();
        if (mLocalGroup == null) {
            mLocalGroup = new HashMap<String, ChatGroupInfo.GroupInfo>();
        }
        for (Group group : list) {
            ChatGroupInfo.GroupInfo info = new ChatGroupInfo.GroupInfo();
            info.setGroupId(Integer.valueOf(group.getGroupID()));
            info.setImgUrl(group.getGroupImage());
            info.setName(group.getGroupName());
            mLocalGroup.put(group.getGroupID(), info);
        }
        mChatListAdapter.setLocalGroupData(mLocalGroup);

    }

    /**
     * <p>Description:向服务器查询自身所在的群列表 </p>
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the retry code is handled: it refetches, then removes any further queued
            // copies, so several queued retries collapse into one.
            if (msg.what == WAHT_SEND_GET_CHAT_LIST) {
                getGroupList();
                mHandler.removeMessages(WAHT_SEND_GET_CHAT_LIST);
            }
        }
    };

    /**
     * Asks the SDK for the user's groups. Callback code 1 builds the list and code 2 reports a
     * timeout; any other code is ignored and leaves the dialog showing. If the call itself throws,
     * a retry is posted after 800 ms, and this repeats for as long as it keeps throwing.
     */
    public void getGroupList() {
        Log.d(TAG, "getGroupList   pin=  " + AppPreference.getUserPin(GroupListActivity.this));
        try {
            JdImSdkWrapper.getGroupList(AppPreference.getUserPin(GroupListActivity.this), new GroupListInterface.OnGroupListFinishListener() {

                @Override
                public void onGroupListFinish(int code,
                                              final ArrayList<Object> list) {
                    switch (code) {
                        case 1:
                            //将原始的存进去
                            for (Object object : list) {
                                if (object instanceof TcpDownIqGroupGetResult.Group) {
                                    if (!map.containsKey(((TcpDownIqGroupGetResult.Group) object).gid)) {
                                        map.put(((TcpDownIqGroupGetResult.Group) object).gid, object);
                                    }
                                }
                            }

                            // Rows are built in a local list and only swapped into mChatlistData
                            // on the UI thread, so adapter data changes only on the main thread.
                            final ArrayList<Object> tmpList = new ArrayList<Object>();
                            for (Object object : list) {
                                if (object instanceof TcpDownIqGroupGetResult.Group) {
                                    TcpDownIqGroupGetResult.Group group = (TcpDownIqGroupGetResult.Group) object;
                                    GroupListInfo info = new GroupListInfo();
                                    info.group = group;
                                    try {
                                        // The recent message is looked up under the pin stored at
                                        // "pin_mutao", not the AppPreference pin used for the list
                                        // request.
                                        String account_pin = SharedPreferencesWraper.getDefaultSharedPreferences().getString("pin_mutao", "");
                                        Object object2 = JdImSdkWrapper.getRecentChatMsg(account_pin, group.gid);
                                        // The recent message is either a waiter answer or a waiter
                                        // consult. Any other type fails the cast at the else
                                        // branch, and a null result fails here. The catch below
                                        // absorbs both, so that group is simply dropped.
                                        if (object2.getClass().equals(TcpDownMessageWaiterAnswer.class)) {
                                            info.lastMessage = ((TcpDownMessageWaiterAnswer) object2).body.ctt.D;
                                        } else {
                                            info.lastMessage = ((TcpUpMessageWaiterConsult) object2).body.ctt.D;
                                        }

                                        // Groups whose last message text fails Util.isStringValid
                                        // are not shown.
                                        if (Util.isStringValid(info.lastMessage))
                                            tmpList.add(info);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mChatlistData = tmpList;
                                    mChatListAdapter.setItems(mChatlistData);
                                    // Runs after the new list is stored, so the detail request
                                    // covers exactly the groups now shown.
                                    RequestGroupInfo();
                                    // After a pull-to-refresh the dialog is usually already
                                    // dismissed; Dialog.dismiss on a dismissed dialog has no
                                    // effect.
                                    dialog.dismiss();
                                    ToastUtil.showMsg("请求群列表成功", true);
                                }
                            });
                            break;
                        case 2:
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    ToastUtil.showMsg("请求群列表超时", true);
                                }
                            });
                            break;

                    }
                }
            });
        } catch (Exception e) {
            mHandler.sendEmptyMessageDelayed(WAHT_SEND_GET_CHAT_LIST,
                    WAHT_SEND_GET_CHAT_LIST_DELAY);
            e.printStackTrace();
        }
    }

    /**
     * Set in onPause and never reset, so every onResume after the first pause refetches. The first
     * onResume finds it false and does not repeat the fetch made in initData.
     */
    private boolean isConversationListNeedUpdate = false;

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

        if (isConversationListNeedUpdate) {
            try {
                getGroupList();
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

        // Drops pending retries so the handler does not call getGroupList after the screen is
        // gone.
        mHandler.removeMessages(WAHT_SEND_GET_CHAT_LIST);
        try {
            //Stop listener
            receiver.unregistUiPacketListener(this);
            BaseApplication.getInst().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jd_dongdong_sdk_title_left_btn:
                finish();
                // The screen is finished first, then the soft keyboard is hidden using the clicked
                // view.
                InputMethodUtils.hideImm(this, v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List position 0 is not an adapter row; e.g. position 1 maps to item 0, and position 0 is
        // ignored.
        position = position - 1;
        if (position >= 0) {
            GroupListInfo groupinfo = (GroupListInfo) mChatListAdapter.getItem(position);
            processItemClicked(groupinfo.group.gid, groupinfo.group.name);
        }
    }

    @Override
    public void onHandleReceivePacket(final BaseMessage packet) {
        if (packet != null) {
            Log.i(TAG, "onHandlePacketMsg(), packet:" + packet.toString());
            if (packet.type.equals("message_waiter_switch")) {
                if (packet instanceof TcpDownIqGroupGetResult) {

                }
            }
        }
    }

    /**
     * 处理CHAT列表item的点击事件，跳转至群聊界面
     *
     * @param groupId   群ID
     * @param groupName 群名
     */
    private void processItemClicked(String groupId, String groupName) {
        Log.d(TAG, "processItemClicked() groupId:" + groupId + ",groupName:"
                + groupName);

        // MainFragment is the Intent target; it receives action "frgGroupChat" and a Bundle under
        // "group" carrying groupId and groupName.
        Intent i = new Intent(GroupListActivity.this, MainFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("groupName", groupName);
        i.putExtra("action", "frgGroupChat");
        i.putExtra("group", bundle);
        startActivity(i);
    }

    /**
     * <p>Description: </p>群item点击menu处理
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position;
        // The menu position counts the same leading slot as onItemClick, so valid positions are 1
        // to size; e.g. with 3 rows, 1 to 3 map to rows 0 to 2 and anything else shows no menu.
        if (mChatlistData == null || index < 1 || index > mChatlistData.size()) {
            return;
        }
        TcpDownIqGroupGetResult.Group group = ((GroupListInfo) mChatlistData.get(index - 1)).group;
        // Both items share id 0; onContextItemSelected tells them apart by their order, 0 for
        // confirm and 1 for cancel.
        menu.add(0, 0, 0, "确定");
        menu.add(0, 0, 1, "取消");
        menu.setHeaderTitle("删除这个群组?");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * <p>Description: </p> 群Item长按菜单处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getOrder()) {
            case 0: {
                // The row index comes from info.id, the adapter's item id, which must equal the
                // row's list index for the right group to be picked.
                final TcpDownIqGroupGetResult.Group group = ((GroupListInfo) mChatListAdapter.getItem((int) info.id)).group;
                // The row is removed locally before the SDK answers, and the list is refreshed at
                // once whatever the outcome.
                mChatlistData.remove((int) info.id);
                map.remove(group.gid);
                try {
                    JdImSdkWrapper.deleteGroup(group.gid, new IqTask.OnIqTaskFinishListener(){

                        @Override
                        public void onIqTaskFinish(int code, BaseMessage msg) {
                            switch (code) {
                                case 1:


                                    // The stored group is deleted only when the SDK reports code
                                    // 1.
                                    GroupDBHelper.groupDelete(AppPreference.getUserPin(GroupListActivity.this), group.gid);
                                    break;
                            }
                        }

                    });
                    mChatListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1:

                break;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * 返回值也可以为接收的数据结果<BR>
     * 根据具体的操作返回不同的类型
     */
    @Override
    public <T> void Response(int requestCode, T data) {
        switch (requestCode) {

            case 63:
                ChatGroupInfo groupinfo = (ChatGroupInfo) data;
                if (groupinfo != null) {
                    if (groupinfo.getStatus() == 0) {
                        SaveGroupDataToDb(groupinfo.getBody());
                        LoadLocalGroupData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mChatListAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (1 == groupinfo.getStatus()) {
                        MyToast.makeText(GroupListActivity.this, groupinfo.getFailedReason(), 5000L).show();
                    }
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void ErrorResponse(int requestCode, VolleyError error) {

    }


    /**
     * Replaces the whole Group table with deleteAll and then insertInTx; a null or empty list
     * leaves it untouched. For example, a table holding A, B and C that receives details for A and
     * B ends with A and B, while mLocalGroup keeps C, because reloading only adds entries.
     */
    private void SaveGroupDataToDb(List<ChatGroupInfo.GroupInfo> list) {
        if (list != null && list.size() > 0) {
            GroupDao groupDao = DatabaseManager.getDaoSession().getGroupDao();
            List<Group> group_list = new ArrayList<Group>();
            for (ChatGroupInfo.GroupInfo groupInfo : list) {
                Group group_local = new Group();
                group_local.setGroupID(String.valueOf(groupInfo.getGroupId()));
                group_local.setGroupImage(groupInfo.getImgUrl());
                group_local.setGroupName(groupInfo.getName());
                group_list.add(group_local);
            }
            groupDao.deleteAll();
            groupDao.insertInTx(group_list);
        }
    }


    @Override
    public void onHandleSendPacket(BaseMessage msg) {

    }

    /**
     * One list row: the SDK group paired with the text of its most recent message.
     */
    public static class GroupListInfo {
        public TcpDownIqGroupGetResult.Group group;
        public String lastMessage;
    }

}
