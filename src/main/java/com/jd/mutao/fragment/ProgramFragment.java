/*
 * Shows a paged list of offline activities loaded over the network, with pull-to-refresh paging, a
 * title-bar popup menu that opens two other screens, a once-per-week version check and a request
 * for new-activity state. The fragment registers itself with RequestProtocal while shown and
 * resumed, and all replies come back through Response or ErrorResponse, dispatched by request
 * code. A successful list reply is posted to mHandler, which updates the paging fields and calls
 * InitData to merge the items into mListData and the adapter. mCurrentPage, mTotalPage and mMaxId
 * are shared by the refresh callbacks, onShow and the handler, and each list request sends the
 * current page and max id.
 */
package com.jd.mutao.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.activity.MainActivity;
import com.jd.mutao.activity.MutaoTeamActivity;
import com.jd.mutao.activity.ProgramDetailActivity;
import com.jd.mutao.activity.ProgramHistoryPhotoActivity;
import com.jd.mutao.adapter.ProgramPullToRefreshListviewAdapter;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.custome_component.MutaoCustomeAlertMessageDialog;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.debug.Debug;
import com.jd.mutao.download.DownloadManagerWraper;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.NewStateData;
import com.jd.mutao.protocaldata.ProgramListData;
import com.jd.mutao.protocaldata.VersionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProgramFragment extends BaseFragment implements ResponseListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
        AdapterView.OnItemClickListener{
    /** 弹出菜单项的id**/
    private final static int HISTORY_PHOTO_ID = -1;
    private final static int MUTAO_TEAM_ID = -2;
    /** 标题栏的弹出菜单按钮*/
    private ImageView mPopMenuButton;
    /** 弹出框的内容页面*/
    private LinearLayout mPopMenuLayout;
    /** 弹出框*/
    private PopupWindow mPopMenuWindow;
    private RelativeLayout mTitleLayout;
    /** 弹出框的宽度*/
    private static final int sPopMenuWindowWidth = 130;
    /** 弹出框的高度*/
    private static final int sPopMenuWindowHeight = 100;

    private View mFragmentView;

    private View mErrView;
    /** 错误的ImageView*/
    private ImageView mErrImageView;
    /** 错误的TextView*/
    private TextView mErrTextView;
    /**
     * Both refresh callbacks go to this fragment. RefreshComplete ends both refresh states after
     * every reply.
     */
    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private ProgramPullToRefreshListviewAdapter mAdapter;
    /**
     * One-based page number sent with each list request. Header refresh and a forced refresh set
     * it back to 1, and footer refresh increments it.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the last successful list reply. Footer refresh stops asking for more once
     * mCurrentPage equals it.
     */
    private int mTotalPage = 0;
    /**
     * Activity id of the last item on the latest non-empty page, sent with the next list request.
     * Refreshing does not reset it.
     */
    private int mMaxId = 0;

    /**
     * Holds the items shown by the adapter. InitData either appends to it or replaces it.
     */
    private List<Object> mListData;
    /**
     * Set on the first onShow, so the initial list and new-state requests go out only once.
     */
    private boolean mIsInit = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mFragmentView = inflater.inflate(R.layout.fragment_program, container, false);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here lets Response receive the version-check reply that may be requested a
        // few lines below.
        RequestProtocal.registerListener(this);
        SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
        long currentTime = System.currentTimeMillis();
        Calendar insCalendar = Calendar.getInstance();
        insCalendar.setTimeInMillis(currentTime);
        // When the week of the year differs from the stored one (or nothing is stored, -1), the
        // new week is saved and the check flag raised. For example, stored 12 and now 13 raises
        // it, and a later start in week 13 leaves it alone.
        int week = insCalendar.get(Calendar.WEEK_OF_YEAR);
        int weekStored = SharedPreferencesWraper.getDefaultSharedPreferences().getInt("week", -1);
        if(week != weekStored){
            editor.putInt("week", week);
            editor.putBoolean("checkUpdate", true);
            editor.commit();
        }

        // The flag is read back after the commit. It is cleared as soon as the check is sent, so a
        // week change triggers one check.
        boolean checkUpdate = SharedPreferencesWraper.getDefaultSharedPreferences().getBoolean("checkUpdate", false);
        if(checkUpdate){
            // The reply arrives in Response as code 58.
            RequestUitl.getInstance().RequestCheckVersion();
            editor.putBoolean("checkUpdate", false);
            editor.commit();
        }
    }

    @Override
    public Bundle getData(){
        return null;
    }

    @Override
    protected void initView() {
        // setErrView must run before any reply is handled, because every error path writes into
        // mErrTextView.
        setTitle();
        setErrView();
        setPopMenu();
        setPullToRefreshListview();
    }

    private void setTitle(){
        mTitleLayout = (RelativeLayout) mFragmentView.findViewById(R.id.fragment_program_title);
        // 初始化标题
        TextView textView = (TextView) mTitleLayout.findViewById(R.id.layout_title_text);
        textView.setText("线下活动");
        // 初始化标题的管理按钮
        mPopMenuButton = (ImageView) mFragmentView.findViewById(R.id.layout_main_title_bar_pop_menu);
        mPopMenuButton.setVisibility(View.VISIBLE);
        mPopMenuButton.setOnClickListener(this);
    }

    private void setErrView(){
        mErrView = mFragmentView.findViewById(R.id.fragment_program_err);
        mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
        mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
        mErrImageView.setOnClickListener(this);
    }

    private void setPopMenu(){
        // 设置pop menu
        int width = (int) (ApplicationImpl.getDensity() * sPopMenuWindowWidth);
        int height = (int) (ApplicationImpl.getDensity() * sPopMenuWindowHeight);
        // mInflater is inherited from BaseFragment.
        mPopMenuLayout = (LinearLayout) mInflater.inflate(R.layout.layout_pop_menu, null, false);

        View historyPhoto = mInflater.inflate(R.layout.layout_pop_menu_item, null);
        historyPhoto.setOnClickListener(this);
        // The id is how onClick tells this item apart from the other menu item.
        historyPhoto.setId(HISTORY_PHOTO_ID);
        ((ImageView)historyPhoto.findViewById(R.id.layout_pop_menu_item_image)).setImageResource(R.drawable.mt_zhaopian);
        ((TextView)historyPhoto.findViewById(R.id.layout_pop_menu_item_text)).setText("精彩照片");


        View muTaoTeam = mInflater.inflate(R.layout.layout_pop_menu_item, null);
        muTaoTeam.setBackgroundResource(R.drawable.main_pop_menu_last_item_shape);
        muTaoTeam.setOnClickListener(this);
        muTaoTeam.setId(MUTAO_TEAM_ID);
        ((ImageView)muTaoTeam.findViewById(R.id.layout_pop_menu_item_image)).setImageResource(R.drawable.mt_xiaodui);
        ((TextView)muTaoTeam.findViewById(R.id.layout_pop_menu_item_text)).setText("木桃小队");
        // 添加菜单项
        mPopMenuLayout.addView(historyPhoto);
        mPopMenuLayout.addView(muTaoTeam);
        // The items were inflated without a parent, so they only get LinearLayout params once
        // addView has run. That is why their heights are set after adding them.
        LinearLayout.LayoutParams historyPhotoLayoutParams = (LinearLayout.LayoutParams) historyPhoto.getLayoutParams();
        historyPhotoLayoutParams.height = height / 2;
        LinearLayout.LayoutParams muTaoTeamLayoutParams = (LinearLayout.LayoutParams) muTaoTeam.getLayoutParams();
        muTaoTeamLayoutParams.height = height / 2;
        // Any touch on the menu body dismisses the popup. Returning false still lets the touched
        // item receive its click.
        mPopMenuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mPopMenuWindow != null && mPopMenuWindow.isShowing()){
                    mPopMenuWindow.dismiss();
                }
                return false;
            }
        });
        if(mPopMenuWindow != null && mPopMenuWindow.isShowing()){
            mPopMenuWindow.dismiss();
            mPopMenuButton = null;
        }

        // A focusable popup with a background drawable is the usual PopupWindow setup for closing
        // it on back press or an outside touch.
        mPopMenuWindow = new PopupWindow(mPopMenuLayout, width, height, true);
        mPopMenuWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
        mPopMenuWindow.setBackgroundDrawable(dw);
        mPopMenuWindow.update();
    }

    private void RequestProgramList(){
        // The dialog is dismissed at the start of both Response and ErrorResponse.
        showProgressDialog("正在获取数据，请稍后……");
        RequestUitl.getInstance().RequestProgramList(mCurrentPage, mMaxId);
    }
    /**
     * Merges one page into mListData and picks the row to scroll to. With a non-empty new list,
     * the list becomes new items followed by page items. Otherwise the page is appended, for
     * example 10 old plus 10 new gives index 9, so the last old row stays in view.
     */
    private void InitData(ProgramListData.ProgramData data){
        int index = 0;
        if(mListData == null){
            mListData = new ArrayList<Object>();
        }

        List<ProgramListData.ProgramData.ListData> new_list = data.getNewList();
        List<ProgramListData.ProgramData.ListData> list = data.getList();
        if(new_list != null && new_list.size() > 0){
            List<Object> tmpList = new ArrayList<Object>();
            int i = 0;
            for(; i < new_list.size(); ++i){
                tmpList.add(new_list.get(i));
            }
            for(i = 0; i < list.size(); ++i){
                tmpList.add(list.get(i));
            }
            // If mListData was empty this gives -1.
            index = mListData.size() - 1;
            mListData = tmpList;
        }else{
            index = Math.max(mListData.size() - 1, 0);
            for(int i = 0; i < list.size(); ++i){
                mListData.add(list.get(i));
            }
        }
        // The first call creates the adapter on the shared list. Later calls hand it the current
        // list and refresh it.
        if(mAdapter == null){
            mAdapter = new ProgramPullToRefreshListviewAdapter(MainActivity.sMainActivity, mListData);
            if(mListView != null){
                mListView.setAdapter(mAdapter);
            }
        }else{
            mAdapter.setData(mListData);
            mAdapter.refreshList();
            mListView.setSelection(index);
        }
    }

    private void setPullToRefreshListview(){
        mPullToRefreshView = (PullToRefreshView) mFragmentView.findViewById(R.id.fragment_program_pulltorefreshview);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mListView = (ListView) mFragmentView.findViewById(R.id.fragment_program_listview);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_main_title_bar_pop_menu:
                // The popup's right edge is placed 30 px from the screen edge. For example, 1080 −
                // 260 − 30 = 790 px from the left, under the title.
                int xPosition = ApplicationImpl.getScreenWidth() - mPopMenuWindow.getWidth() - 30;
                mPopMenuWindow.showAsDropDown(mTitleLayout, xPosition, 0);
                break;
            case R.id.layout_err_imageview:
                // Tapping the error image retries the request for the current page.
                RequestProgramList();
                break;
            case MUTAO_TEAM_ID:
                if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
                    mPopMenuWindow.dismiss();
                }
                intent.setClass(mActivity, MutaoTeamActivity.class);
                startActivity(intent);
                break;
            case HISTORY_PHOTO_ID:
                if (mPopMenuWindow != null && mPopMenuWindow.isShowing()) {
                    mPopMenuWindow.dismiss();
                }
                intent.setClass(mActivity, ProgramHistoryPhotoActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Posting to the main looper runs the view calls on the UI thread whatever thread the reply
     * came on. It does nothing once the fragment has no activity.
     */
    private void RefreshComplete(){
        if(mActivity != null){
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            });
        }
    }

    @Override
    public <T> void Response(int code, T body) {
        dismissProgressDialog();
        RefreshComplete();
        switch(code){
            case 16:
                ProgramListData data = (ProgramListData)body;
                // Status 0 hands the data to mHandler. Status 1 also shows the server's reason,
                // and any other status only sets the error text with code 4.
                if(data.getStatus() == 0){
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }else{
                    if(1 == data.getStatus()){
                        MyToast.makeText(mActivity, data.getFailedReason(), 5000L).show();
                    }
                    RequestUitl.getInstance().setErrdata(mErrTextView, 4);
                }
                break;
            case 4:
            case 56:
                RequestUitl.getInstance().setErrdata(mErrTextView, code);
                break;
            case 58:
                VersionData versionData = (VersionData) body;
                // Only status 1 opens the update dialog. The dialog is built inside runOnUiThread
                // so it is shown on the UI thread.
                if(versionData.getStatus() == 1){
                    final String url = versionData.getData().getAppUrl();
                    ((Activity)mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MutaoCustomeAlertMessageDialog.Builder(mActivity)
                                    .setTitle("发现新版本")
                                    .setMessage("您好，发现有新的版本， 是否希望更新?")
                                    .setPositiveButton(
                                            "确    定",
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,int which) {
                                                    // Confirming starts a download of the returned app
                                                    // URL through the shared download wrapper.
                                                    DownloadManagerWraper.getInstance().download(url, "/mutao", "木桃");
                                                }
                                            })
                                    .setNegativeButton(
                                            "取    消",
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                        }
                    });

                }
                break;
            case 59:
                NewStateData bodyBase = (NewStateData) body;
                // On status 0 the data goes to the host activity. Any other status clears it with
                // null. Both casts assume the host is MainActivity.
                if(bodyBase.getStatus() == 0){
                    if(mActivity != null){
                        ((MainActivity)mActivity).setIsHasNewActivity(bodyBase.getData());
                    }
                }else{
                    ((MainActivity)mActivity).setIsHasNewActivity(null);
                }
                break;
        }
    }

    @Override
    public void ErrorResponse(int code, VolleyError error) {
        dismissProgressDialog();
        RefreshComplete();
        RequestUitl.getInstance().setErrdata(mErrTextView, code);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        Debug.d("-----------------ProgramFragment__onAttach");
    }

    @Override
    public void onDetach(){
        // onDetach, onStop, onPause and onHide all unregister, so replies stop reaching a fragment
        // that is off screen.
        RequestProtocal.unRegisterListener(this);
        Debug.d("-----------------ProgramFragment__onDetach");
        super.onDetach();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing first means InitData rebuilds from page 1 and does not append to old rows.
        if(mListData != null){
            mListData.clear();
        }
        mCurrentPage = 1;
        RequestProgramList();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // For example, with 3 pages, scrolling to the end asks for pages 2 and 3, then shows the
        // last-page toast.
        if(mCurrentPage != mTotalPage){
            mCurrentPage++;
            RequestProgramList();
        }else{
            // No request is made here, so the footer state has to be ended directly.
            mPullToRefreshView.onFooterRefreshComplete();
            MyToast.makeText(mActivity, "亲，已经是最后一页了哦！", 5000L).show();
        }
    }

    /**
     * 进入ProgramDetailActivity
     * @param i 进入Activity的ListData的index
     */
    private void toProgramDetailActivity(int i){
        // The list position is used directly as an index into mListData. This assumes each row is
        // a ListData item.
        ProgramListData.ProgramData.ListData data = (ProgramListData.ProgramData.ListData) mListData.get(i);
        Intent intent = new Intent();
        intent.setClass(mActivity, ProgramDetailActivity.class);
        intent.putExtra("activityId", data.getActivityId());
        mActivity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        toProgramDetailActivity(position);
    }

    @Override
    public void onStop(){
        RequestProtocal.unRegisterListener(this);
        super.onStop();
    }

    @Override
    public void onPause(){
        RequestProtocal.unRegisterListener(this);
        super.onPause();
    }

    @Override
    public void onResume(){
        // mIsShow comes from BaseFragment. Checking it keeps a resumed but hidden tab from taking
        // replies meant for another screen.
        if(mIsShow){
            RequestProtocal.registerListener(this);
        }
        super.onResume();
    }

    @Override
    public void onShow() {
        // The first show sends the initial list and new-state requests. After that, a raised
        // ProgramListRefresh flag reloads page 1, requests new activity data and clears the flag.
        // On a first show with the flag raised, both blocks run.
        mIsShow = true;
        Debug.d("-----------------ProgramFragment---onSHow");
        RequestProtocal.registerListener(this);
        if(!mIsInit){
            RequestProgramList();
            RequestUitl.getInstance().RequestNewState();
            mIsInit = true;
        }
        if(shouldRefresh()){
            if(mListData != null){
                mListData.clear();
            }
            mCurrentPage = 1;
            RequestProgramList();
            RequestUitl.getInstance().RequestGetNewActivity();
            resetRefresh();
        }
    }

    public boolean shouldRefresh(){
        // The flag defaults to false when it was never written.
        return SharedPreferencesWraper.getDefaultSharedPreferences().getBoolean("ProgramListRefresh", false);
    }

    public void resetRefresh(){
        SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
        // Clearing it with commit makes the next onShow skip the forced reload.
        editor.putBoolean("ProgramListRefresh", false);
        editor.commit();
    }

    @Override
    public void onHide() {
        // Lowering mIsShow also stops onResume from registering again while hidden.
        mIsShow = false;
        Debug.d("-----------------ProgramFragment---onHide");
        RequestProtocal.unRegisterListener(this);
    }

    /**
     * Every message is treated as a list reply, whatever its what value. It hides the error view,
     * stores the page count and, for a non-empty page, records the last item's id as mMaxId before
     * merging. An empty page shows a message and leaves the list and mMaxId unchanged.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(mErrView != null){
                mErrView.setVisibility(View.GONE);
            }
            ProgramListData data = (ProgramListData) msg.obj;
            mTotalPage = data.getData().getPageCount();
            int size = data.getData().getList().size();
            if(size != 0){
                mMaxId = data.getData().getList().get(size - 1).getActivityId();
                InitData(data.getData());
            }else{
                RequestUitl.getInstance().setErrdata(mErrTextView, "您所在的地区还没有活动，请耐心等待，木桃会越来越好的");
            }

        }
    };
}
