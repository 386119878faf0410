/*
 * Shows a paged list of friends with pull-to-refresh. Each page is requested through RequestUitl,
 * and results arrive in Response while the activity is registered with RequestProtocal. Every
 * received friend is written to the local friend table, entries from the new list are placed ahead
 * of the rest, and the adapter is created on the first load and refreshed after that. Tapping an
 * item stores its pin and image URL and opens a chat. A long press passes its position to the
 * adapter's setDeleteIndex, and a successful delete response reloads from page one. Leaving
 * through the back key or the back button records in preferences whether any loaded friend still
 * has its new flag set.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.WeBelongListAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.database.data.Friend;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.FriendListData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.utils.IMChatUtil;

import java.util.ArrayList;
import java.util.List;

public class WeBelongActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ResponseListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout mTitleBar;
    private TextView mTitle;

    private ListView mListView;

    private View mErrView;
    private ImageView mErrImageView;
    private TextView mErrTextView;
    private PullToRefreshView mPullToRefreshView;

    private WeBelongListAdapter mAdapter;
    /**
     * Holds only FriendListData.Friend.FriendList items, which setNewFriendState and the click
     * handlers cast back. It is handed to the adapter through its constructor or setData.
     */
    private List<Object> mListData;
    /**
     * 1-based page to request next; reset to 1 on a pull-down or after a delete.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the last list response. It is 0 until then, so a footer pull before any data
     * only shows the last-page toast.
     */
    private int mTotalPage = 0;

    /**
     * 初始化 View
     */
    @Override
    protected void initView() {
        setTitleBar();
        setErrView();
        setListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_we_belong);
        super.onCreate(savedInstanceState);
        // Registered here for the first load; onResume registers again because onPause removes it.
        RequestProtocal.registerListener(this);
        RequestWeBelongList();
    }

    private void setErrView() {
        mErrView = findViewById(R.id.activity_we_belong_err);
        mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
        mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
        mErrImageView.setOnClickListener(this);
    }

    private void setTitleBar() {
        mTitleBar = (RelativeLayout) findViewById(R.id.activity_we_belong_title_bar);
        mTitle = (TextView) mTitleBar.findViewById(R.id.layout_title_text);
        mTitle.setText("两情相悦");
        // The title bar's back button is shown and its pop menu is hidden.
        ImageButton back = (ImageButton) mTitleBar.findViewById(R.id.layout_main_title_bar_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ImageView someone_menu = (ImageView) mTitleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
        someone_menu.setVisibility(View.GONE);
    }

    private void setListView() {
        mListView = (ListView) findViewById(R.id.activity_we_belong_listview);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_we_belong_pulltorefreshview);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Re-registers after onPause and redraws the adapter, so changes made before leaving, such
        // as new flags cleared by a tap, are shown.
        RequestProtocal.registerListener(this);
        if (mAdapter != null) {
            mAdapter.refreshList();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        RequestProtocal.unRegisterListener(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        RequestProtocal.unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stores the new-friend flag before the back key goes on to the base handling.
            setNewFriendState();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setNewFriendState() {
        // Writes newFriend as true if any loaded item has newFlag 1, stopping at the first match,
        // and as false otherwise or when nothing is loaded. Example: flags 0, 1, 0 stop at the
        // second item and write true.
        boolean isHasNew = false;
        SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
        if (mListData != null) {
            for (int i = 0; i < mListData.size(); i++) {
                FriendListData.Friend.FriendList data = (FriendListData.Friend.FriendList) mListData.get(i);
                if (data.getNewFlag() == 1) {
                    isHasNew = true;
                    editor.putBoolean("newFriend", true);
                    break;
                }
            }
        }
        if (!isHasNew) {
            editor.putBoolean("newFriend", false);
        }
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error image retries the current page.
            case R.id.layout_err_imageview:
                RequestWeBelongList();
                break;
            case R.id.layout_main_title_bar_back_btn:
                setNewFriendState();
                onBackPressed();
                break;
        }
    }

    private void RequestWeBelongList() {
        showProgressDialog("正在获取数据，请稍后……");
        RequestUitl.getInstance().RequestWeBelongList(mCurrentPage);
    }

    private void InitData(final FriendListData.Friend data) {
        // Posted to the main looper so that list, view and adapter changes run on the UI thread.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mErrView.setVisibility(View.GONE);
                int index = 0;

                if (mListData == null) {
                    mListData = new ArrayList<>();
                }
                List<FriendListData.Friend.FriendList> new_list = data.getNewList();
                List<FriendListData.Friend.FriendList> list = data.getList();
                // When the response carries new entries, the list is rebuilt as those entries
                // followed by this page's list, replacing the rows loaded before; otherwise this
                // page is appended.
                if (new_list != null && new_list.size() > 0) {
                    List<Object> tmpList = new ArrayList<>();
                    for (int i = 0; i < new_list.size(); i++) {
                        FriendListData.Friend.FriendList friend_mutao = new_list.get(i);
                        tmpList.add(friend_mutao);
                        // Keeps the local friend record in step. A missing record, or one with no
                        // image URL, is saved fresh with pin, nickname and image URL; otherwise
                        // only its image URL is updated.
                        Friend friend = DBHelper.getUserImageUrlByPin(friend_mutao.getFriendPin());
                        if (friend == null || TextUtils.isEmpty(friend.getFriendImageUrl())) {
                            Friend friend_new = new Friend();
                            friend_new.setFriendPin(friend_mutao.getFriendPin());
                            friend_new.setFriendName(friend_mutao.getNickname());
                            friend_new.setFriendImageUrl(friend_mutao.getImgUrl());
                            DBHelper.SaveUser(friend_new);
                        } else {
                            friend.setFriendImageUrl(friend_mutao.getImgUrl());
                            DBHelper.UpDateUser(friend);
                        }
                    }

                    for (int i = 0; i < list.size(); i++) {
                        FriendListData.Friend.FriendList friend_mutao = list.get(i);
                        tmpList.add(friend_mutao);
                        Friend friend = DBHelper.getUserImageUrlByPin(friend_mutao.getFriendPin());
                        if (friend == null || TextUtils.isEmpty(friend.getFriendImageUrl())) {
                            Friend friend_new = new Friend();
                            friend_new.setFriendPin(friend_mutao.getFriendPin());
                            friend_new.setFriendName(friend_mutao.getNickname());
                            friend_new.setFriendImageUrl(friend_mutao.getImgUrl());
                            DBHelper.SaveUser(friend_new);
                        } else {
                            friend.setFriendImageUrl(friend_mutao.getImgUrl());
                            DBHelper.UpDateUser(friend);
                        }
                    }
                    // index is taken from the old size before the list object is replaced.
                    index = mListData.size() - 1;
                    mListData = tmpList;
                } else {
                    // Index of the last row before appending, used to keep the view in place.
                    // Example: with 10 rows loaded, page 2 adds 10 and the selection goes to row
                    // 9; an empty list gives 0.
                    index = Math.max(mListData.size() - 1, 0);
                    for (int i = 0; i < list.size(); i++) {
                        mListData.add(list.get(i));
                    }
                }

                // The first load creates the adapter over mListData. Later loads pass the list
                // again through setData, since mListData may have been replaced by a new object.
                if (mAdapter == null) {
                    mAdapter = new WeBelongListAdapter(WeBelongActivity.this, mListData);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mListData);
                    mAdapter.refreshList();
                    mListView.setSelection(index);
                }
            }
        });
    }

    @Override
    public <T> void Response(int Value, T value2) {
        // The progress dialog and refresh indicators are cleared for every response code,
        // including codes this switch ignores.
        dismissProgressDialog();
        RefreshComplete();
        switch (Value) {
            case 41:
                FriendListData data = (FriendListData) value2;
                if (data.getStatus() == 0) {
                    // The page count is updated even when the page is empty.
                    mTotalPage = data.getData().getPageCount();
                    if (data.getData().getList().size() > 0) {
                        InitData(data.getData());
                    } else {
                        // An empty page puts a hint text into the error view instead of loading
                        // rows.
                        RequestUitl.getInstance().setErrdata(mErrTextView, "还没有聊得来的小伙伴吗，那么赶快开始一场“一见钟情”的神秘之旅吧。");
                    }
                } else if (1 == data.getStatus()) {
                    // Status 1 shows the server's failure reason; other non-zero statuses show
                    // nothing.
                    MyToast.makeText(this, data.getFailedReason(), 5000).show();
                }
                break;
            case 4:
            case 56:
                // Codes 4 and 56 are handed to setErrdata by their code.
                RequestUitl.getInstance().setErrdata(mErrTextView, Value);
                break;
            case 47:
                ProtocalBodyBase bodyBase = (ProtocalBodyBase) value2;
                if (bodyBase.getStatus() == 0) {
                    MyToast.makeText(this, "您已成功删除该好友！", 5000).show();
                    // A successful delete reloads from page one on the main thread, clearing the
                    // loaded rows first so the reply is not appended to them.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentPage = 1;
                            mListData.clear();
                            RequestWeBelongList();
                        }
                    });
                } else if (1 == bodyBase.getStatus()) {
                    MyToast.makeText(this, bodyBase.getFailedReason(), 5000).show();
                }
                break;
        }
    }

    @Override
    public void ErrorResponse(int Value, VolleyError error) {
        dismissProgressDialog();
        RefreshComplete();
        // Network errors close the refresh indicators and pass the failed request's code to
        // setErrdata.
        RequestUitl.getInstance().setErrdata(mErrTextView, Value);
    }

    private void RefreshComplete() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Both indicators are closed because either a header pull or a footer pull may
                // have started the request.
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down restarts from page one, and the list is cleared so the reply is not appended
        // to old rows.
        mCurrentPage = 1;
        if (mListData != null) {
            mListData.clear();
        }
        RequestWeBelongList();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Example: with 3 pages and page 3 loaded, no request is made, the footer indicator is
        // closed and the last-page toast shows.
        if (mCurrentPage < mTotalPage) {
            mCurrentPage++;
            RequestWeBelongList();
        } else {
            RefreshComplete();
            MyToast.makeText(this, "亲，已经是最后一页了哦！", 5000).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FriendListData.Friend.FriendList friend = (FriendListData.Friend.FriendList) mListData.get(position);
        // Clears the item's new flag so it no longer counts in setNewFriendState, then marks its
        // position in the adapter and redraws. Returning true consumes the press, so onItemClick
        // does not also fire.
        friend.setNewFlag(0);
        if (mAdapter != null) {
            mAdapter.setDeleteIndex(position);
            mAdapter.refreshList();
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendListData.Friend.FriendList data = (FriendListData.Friend.FriendList) mListData.get(position);
        // Clears the new flag and stores the friend's pin and image URL in the default preferences
        // before opening the chat with that pin.
        data.setNewFlag(0);
        SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
        editor.putString("friendpin", data.getFriendPin());
        editor.putString("friendUrl", data.getImgUrl());
        editor.commit();
        IMChatUtil.StartPersionChat(this, data.getFriendPin());
    }
}
