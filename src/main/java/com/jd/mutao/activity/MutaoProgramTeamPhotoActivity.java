/*
 * Shows one team's header details and a paged, pull-to-refresh list of its activity photos, and
 * lets the user follow or unfollow the team and like a photo. onCreate reads the team id,
 * registers the activity with RequestProtocal and asks RequestUitl for page mCurrentPage. Replies
 * come back through Response or ErrorResponse, keyed by an integer code, and most view updates are
 * posted to a main-looper Handler. mListData is shared with the adapter: later pages are appended
 * to it, a reply with top items replaces it, and a like reply edits the entry at mSupportIndex.
 * Header refresh restarts paging at page 1, while footer refresh moves forward one page at a time
 * until mTotalPage.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.MutaoProgramTeamPhotoListViewAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.SupportListener;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.TeamPhotoData;
import com.jd.mutao.utils.AddressListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小队页
 */
public class MutaoProgramTeamPhotoActivity extends BaseActivity implements View.OnClickListener,ResponseListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,SupportListener {
    /**
     * 标题条
     */
    private RelativeLayout mTitleBar;
    /**
     * 标题内容
     */
    private TextView mTitle;
    /**
     * 请求错误布局
     */
    private View mErrView;
    /**
     * 请求错误显示图片
     */
    private ImageView mErrImageView;
    /**
     * 请求错误显示文本
     */
    private TextView mErrTextView;
    /**
     * 前一个页面传递过来的参数
     */
    private int mTeamId;
    /**
     * listData
     */
    private List<Object> mListData;
    /**
     * listView
     */
    private ListView mListView;
    /**
     * 头布局
     */
    private View mHeader;
    /**
     * ListView headerView
     */
    private ImageView mTeamLogo;
    /**
     * Header text views, filled by InitHeadData from each successful list reply.
     */
    private TextView mTeamName;
    private TextView mTeamLeader;
    private TextView mTeamAddress;
    private TextView mTeamActivityCount;
    /**
     * PullToRefreshLayout
     */
    private PullToRefreshView mPullToRefreshView;

    /**
     * One-based page number sent with the next list request; header refresh resets it to 1 and
     * footer refresh raises it by one.
     */
    private int mCurrentPage = 1;

    /**
     * Page count from the last successful list reply; it stays 0 until then, so a footer refresh
     * before any data arrives shows the last-page toast.
     */
    private int mTotalPage;
    /**
     * 底部关注按钮
     */
    private RelativeLayout mBottomBar;
    /**
     * 底部关注按钮文字
     */
    private TextView mBottomText;
    /**
     * 底部关注按钮图片
     */
    private ImageView mBottomImage;
    /**
     * 关注还是取消
     */
    private boolean mIsCanFouse = true;
    /**
     * 需要对哪一个活动做出赞操作
     */
    private int mSupportIndex;

    /**
     * Created on the first list reply that has items, and reused after that via setData and
     * refreshList.
     */
    private MutaoProgramTeamPhotoListViewAdapter mAdapter;

    /**
     * Looks up and wires the title bar, bottom follow bar, error view and list header; the list
     * request in onCreate relies on these views existing before any reply arrives.
     */
    @Override
    protected void initView() {

        setTitleBar();

        setBottomBar();

        setErrView();

        setListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mutao_program_team_photo);
        super.onCreate(savedInstanceState);
        /**
         * 注册监听回复
         */
        RequestProtocal.registerListener(this);
        /**
         * 获得Intent传递过来的参数
         */
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the team id at 0, and that value is still sent with every
            // request.
            mTeamId = intent.getIntExtra("teamId", 0);
        }

        // Requests page 1, because mCurrentPage starts at 1; the result arrives later in Response
        // under code 25.
        RequestTeamPhotoList();

    }

    /**
     * 初始化titlebar
     */
    private void setTitleBar(){
        mTitleBar = (RelativeLayout) findViewById(R.id.activity_mutao_program_team_photo_title_bar);
        mTitle = (TextView) mTitleBar.findViewById(R.id.layout_title_text);
        ImageButton back = (ImageButton) mTitleBar.findViewById(R.id.layout_main_title_bar_back_btn);
        back.setVisibility(View.VISIBLE);
        // The back button and the error image share this activity's onClick, which tells them
        // apart by view id.
        back.setOnClickListener(this);

        ImageView menu = (ImageView) mTitleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
        menu.setVisibility(View.GONE);
    }

    /**
     * 初始化底部关注条
     */
    private void setBottomBar(){
        mBottomBar = (RelativeLayout) findViewById(R.id.activity_mutao_program_team_photo_attention_button);
        mBottomBar.setOnClickListener(this);
        mBottomText = (TextView) findViewById(R.id.activity_mutao_program_team_photo_attention_button_text);
        mBottomImage = (ImageView) findViewById(R.id.activity_mutao_program_team_photo_attention_button_image);


    }

    /**
     * 设置错误view
     */
    private void setErrView(){
        mErrView = findViewById(R.id.activity_mutao_program_team_photo_err);
        mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
        mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
        // Tapping the error image asks for the current page again, which gives the user a way to
        // retry after a failed request.
        mErrImageView.setOnClickListener(this);

    }

    /**
     * 设置底部关注条
     * @param flag 1-已关注，显示取消关注；其他-显示关注
     */
    private void changeBottomBar(final int flag){
        // Posting to the main looper lets this be called from Response whatever thread delivers
        // it; mIsCanFouse changes in the same posted block, so the label and the next click action
        // always agree.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only flag 1 means already following, which shows "unfollow"; any other value,
                // such as the 2 sent after a successful unfollow, shows "follow".
                if (1 == flag) {
                    mIsCanFouse = false;
                    mBottomText.setText("取消关注");
                    mBottomImage.setImageResource(R.drawable.mt_qxgz);
                }else{
                    mIsCanFouse = true;
                    mBottomText.setText("关注此队");
                    mBottomImage.setImageResource(R.drawable.mt_guanzhuhuodong);
                }
            }
        });
    }

    /**
     * 设置ListView
     */
    private void setListView(){
        mListView = (ListView) findViewById(R.id.activity_mutao_program_team_photo_pulltorefreshview_listview);
        /**
         * 设置头
         */
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated with the ListView as parent but not attached, so it gets the
        // ListView's layout params and addHeaderView does the attaching.
        mHeader = inflater.inflate(R.layout.layout_mutao_program_team_photo_wall_listview_header,mListView,false);
        mTeamLogo = (ImageView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_image);
        mTeamName = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_team_name);
        mTeamLeader = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_leader_name);
        mTeamAddress = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_area);
        mTeamActivityCount = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_program_number);
        // The header is added here, before InitListData sets any adapter, which keeps the order
        // older ListView versions require; it also sits above every photo row.
        mListView.addHeaderView(mHeader);

        /**
         * 为ListView设置上下拉刷新监听器
         */
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_mutao_program_team_photo_pulltorefreshview);
        // Both pull directions report back to this activity: onHeaderRefresh reloads and
        // onFooterRefresh loads more.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        /**
         * 释放监听回复
         */
        RequestProtocal.unRegisterListener(this);
        // This pairs with registerListener in onCreate, so replies stop reaching this activity
        // once it is destroyed.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.layout_main_title_bar_back_btn://返回按钮
                onBackPressed();
                break;
            case R.id.layout_err_imageview://刷新按钮
                //刷新当前页面
                RequestTeamPhotoList();
                break;
            case R.id.activity_mutao_program_team_photo_attention_button://底部按钮
                // mIsCanFouse reflects the last focus flag set through changeBottomBar, so a tap
                // sends a follow request when it is true and an unfollow request otherwise; the
                // result comes back as code 26 or 27.
                if (mIsCanFouse) {
                    RequestUitl.getInstance().RequestFouseTeam(mTeamId);
                }else{
                    RequestUitl.getInstance().RequestQuitFouseTeam(mTeamId);
                }
            default:
                break;
        }
    }

    /**
     * 请求数据方法
     */
    private void RequestTeamPhotoList(){
        // The dialog stays up until Response or ErrorResponse calls dismissProgressDialog.
        showProgressDialog("正在获取数据，请稍后……");
        //请求数据
        RequestUitl.getInstance().RequestTeamPhotoList(mCurrentPage, mTeamId);
    }

    /**
     * 初始化头数据
     * @param data
     */
    private void InitHeadData(final TeamPhotoData.TeamPhoto data){
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTitle.setText(data.getTeamName());
                // The logo ImageView and its URL go to RequestHandler inside a Message, and the
                // image is loaded from there instead of on this thread.
                Message msg = new Message();
                //加载图片
                msg.what = 5;
                msg.obj = mTeamLogo;
                Bundle bundle = new Bundle();
                bundle.putString("URL", data.getLogo());
                msg.setData(bundle);
                RequestHandler.SendMessage(msg);
                mTeamName.setText(data.getTeamName());
                mTeamLeader.setText(data.getLeader());
                mTeamAddress.setText(AddressListUtil.getInstance().getAddressById(data.getArea()));
                // Concatenating with an empty string turns the count into text, so setText gets a
                // string.
                mTeamActivityCount.setText(data.getActivityTime()+"");
                // The server's focus flag decides whether the bottom bar starts as follow or
                // unfollow.
                changeBottomBar(data.getFocusFlag());
            }
        });

    }

    /**
     * 初始化List数据
     * @param data
     */
    private void InitListData(final TeamPhotoData.TeamPhoto.ActivityListData data){
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any earlier error view is hidden once data arrives.
                mErrView.setVisibility(View.GONE);
                /**
                 * 如果是第一次进来
                 */
                if  (mListData == null){
                    mListData = new ArrayList<Object>();
                }
                /**
                 * 有置顶数据时，置顶数据在前并替换原有列表；否则追加到列表后
                 */
                if (data.getNewList() == null || data.getNewList().size() <= 0) {

                    // With no top items, the page is appended. For example, 10 rows held plus a
                    // page of 10 gives 20, which is how footer refresh grows the list.
                    for (int i = 0;i < data.getList().size();i ++) {
                        mListData.add(data.getList().get(i));
                    }

                }else{
                    // With top items, a new list of top items followed by this page's items
                    // replaces everything held. For example, 2 top items and 10 rows give 12 rows,
                    // whatever was loaded before.
                    List<Object> tmpList = new ArrayList<Object>();
                    for (int i = 0;i < data.getNewList().size();i ++) {
                        tmpList.add(data.getNewList().get(i));
                    }
                    for (int i = 0;i < data.getList().size();i ++) {
                        tmpList.add(data.getList().get(i));
                    }
                    mListData = tmpList;
                }

                if (mAdapter == null) {
                    mAdapter = new MutaoProgramTeamPhotoListViewAdapter(MutaoProgramTeamPhotoActivity.this,mListData);
                    mListView.setAdapter(mAdapter);
                    mAdapter.setListener(MutaoProgramTeamPhotoActivity.this);
                }else{
                    // setData passes the new list object too, because the branch above may have
                    // swapped mListData for a fresh list.
                    mAdapter.setData(mListData);
                    mAdapter.refreshList();
                }
            }
        });

    }

    @Override
    public <T> void Response(int code,T response) {
        // Every reply, good or bad, closes the progress dialog and ends both pull indicators.
        dismissProgressDialog();
        RefreshComplete();
        switch (code){
            case 4:
            // Codes 4 and 56 are both handled as request errors and shown through the error text
            // view.
            case 56://请求出错
                RequestUitl.getInstance().setErrdata(mErrTextView,code);
                break;
            case 25://小队活动照片列表接口
                TeamPhotoData data = (TeamPhotoData) response;
                if (data.getStatus() == 0) {
                    // The page count is stored even when the page is empty, so onFooterRefresh can
                    // compare against it.
                    mTotalPage = data.getData().getActivityList().getPageCount();
                    // The empty check runs on every page's reply. Header data and list rows load
                    // only when this page has at least one item; otherwise the error text shows
                    // the no-photos message.
                    if (data.getData().getActivityList().getList().size() > 0) {
                        /**
                         * 初始化头部数据
                         */
                        InitHeadData(data.getData());
                        /**
                         * 初始化List数据
                         */
                        InitListData(data.getData().getActivityList());
                    }else{
                        RequestUitl.getInstance().setErrdata(mErrTextView,"该小队还没来得及上传照片,请您耐心等待!");
                    }
                }else{
                    //提示错误消息
                    if (1 == data.getStatus()) {
                        // Status 1 shows the server's reason; any other non-zero status is ignored
                        // without a message.
                        MyToast.makeText(this, data.getFailedReason(), 5000L).show();
                    }
                }
                break;
            case 26://关注小队
                ProtocalBodyBase fouse_data = (ProtocalBodyBase) response;
                if (fouse_data.getStatus() == 0) {
                    // A successful follow switches the bar to unfollow; a failed one toasts the
                    // reason for any non-zero status.
                    changeBottomBar(1);
                    MyToast.makeText(this,"您已经成功关注此小队！",5000L).show();
                }else{
                    MyToast.makeText(this,fouse_data.getFailedReason(),5000L).show();

                }
                break;
            case 27://取消关注小队
                ProtocalBodyBase quit_fouse_data = (ProtocalBodyBase) response;
                if (quit_fouse_data.getStatus() == 0) {
                    // Flag 2 is any value other than 1, so the bar goes back to follow.
                    changeBottomBar(2);
                    MyToast.makeText(this,"您已经成功取消关注此小队！",5000L).show();
                }else{
                    //提示错误消息
                    if (1 == quit_fouse_data.getStatus()) {
                        MyToast.makeText(this, quit_fouse_data.getFailedReason(), 5000L).show();
                    }
                }
                break;
            case 53://赞照片
                ProtocalBodyBase support_data = (ProtocalBodyBase) response;
                if (support_data.getStatus() == 0) {
                    // mSupportIndex was set in onClickSupport before the request. A like count of
                    // 7 becomes 8, and setting the flag to 1 makes a second tap show the
                    // already-liked toast instead of sending a request.
                    int count = ((TeamPhotoData.TeamPhoto.ActivityListData.ActivityList)mListData.get(mSupportIndex)).getSupport() + 1;
                    ((TeamPhotoData.TeamPhoto.ActivityListData.ActivityList)mListData.get(mSupportIndex)).setSupport(count);
                    ((TeamPhotoData.TeamPhoto.ActivityListData.ActivityList)mListData.get(mSupportIndex)).setSupportFlag(1);
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The rows were changed in place, so the adapter only needs to redraw,
                            // and it does so on the main thread.
                            mAdapter.setData(mListData);
                            mAdapter.refreshList();

                        }
                    });
                }else{
                    //提示错误消息
                    if (1 == support_data.getStatus()) {
                        MyToast.makeText(this, support_data.getFailedReason(), 5000L).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void ErrorResponse(int code, VolleyError error) {
        dismissProgressDialog();
        RefreshComplete();
        // Network failures reuse the same error text handling as the error reply codes.
        RequestUitl.getInstance().setErrdata(mErrTextView, code);
    }


    /**
     * Ends both the header and the footer refresh animations, since a reply does not say which
     * pull started it.
     */
    private  void  RefreshComplete(){
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             mPullToRefreshView.onHeaderRefreshComplete();
                             mPullToRefreshView.onFooterRefreshComplete();
                         }
                     }
        );
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Page 1 is requested again and the list is emptied, so the reply rebuilds the rows
        // instead of adding to the old ones.
        mCurrentPage = 1;
        if (mListData != null) {
            mListData.clear();
        }
        RequestTeamPhotoList();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // For example, with page 2 of 3 loaded, page 3 is requested; at page 3 the spinner is
        // stopped right away and the last-page toast is shown.
        if (mCurrentPage < mTotalPage) {
            mCurrentPage ++;
            RequestTeamPhotoList();
        }else{
            RefreshComplete();
            MyToast.makeText(MutaoProgramTeamPhotoActivity.this, "亲，已经是最后一页了哦！", 5000L)
                    .show();
        }

    }

    @Override
    public void onClickSupport(int index) {
        TeamPhotoData.TeamPhoto.ActivityListData.ActivityList data = (TeamPhotoData.TeamPhoto.ActivityListData.ActivityList)mListData.get(index);
        // A support flag of 0 means not yet liked. Only then is the index kept and the like
        // request sent, and the reply under code 53 updates that row.
        if (data.getSupportFlag() == 0) {
            mSupportIndex = index;
            RequestUitl.getInstance().RequestSupport(data.getActivityId());
        }else{
            MyToast.makeText(this,"亲，您已经点过赞了哦",5000L).show();
        }

    }
}
