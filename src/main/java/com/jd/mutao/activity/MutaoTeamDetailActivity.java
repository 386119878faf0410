/*
 * Shows one team's detail page: a list header with the team's logo, name, leader, area and
 * activity count, a paged list of its activities, and a bottom bar with a photo-history link and a
 * toggle for mIsFouse. onCreate registers the activity with RequestProtocal, reads "teamId" and
 * asks RequestUitl for page mCurrentPage. Results come back through Response or ErrorResponse,
 * which post every view change to the main looper through a Handler. Pulling down reloads page 1
 * and pulling up walks pages up to mTotalPage. mIsFouse is written by the header data and
 * ChangeFocusText, decides which request the toggle sends, and goes back to the caller under
 * "IsFouse" when the page is left by either back path.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.MutaoTeamDetailListViewAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.TeamDetailData;
import com.jd.mutao.utils.AddressListUtil;

import java.util.ArrayList;
import java.util.List;

public class MutaoTeamDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ResponseListener, AdapterView.OnItemClickListener {
    /**
     * Page number sent with every detail request, starting at 1; header refresh resets it to 1 and
     * footer refresh raises it by one.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the last type-52 response with status 0; it stays 0 until then, so a footer
     * refresh before any data only shows the last-page toast.
     */
    private int mTotalPage = 0;
    private RelativeLayout mTitleBar;
    private TextView mTitle;
    private ListView mListView;
    private View mErrView;
    private ImageView mErrImageView;
    private TextView mErrTextView;
    private View mHeader;
    private ImageView mTeamLogo;
    private TextView mTeamName;
    private TextView mTeamLeader;
    private TextView mTeamActivityCount;
    private TextView mTeamAddress;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Rows behind the adapter; it stays null until the first list result, and onItemClick reads
     * row position - 1 from it.
     */
    private List<Object> mListData;
    private MutaoTeamDetailListViewAdapter mAdapter;
    private TextView mPhoto;
    private TextView mFouse;
    /**
     * Taken from the "teamId" extra and 0 when the extra is absent; every request for this page
     * uses it.
     */
    private int mTeamId;
    /**
     * Followed state of the team; it also picks which of the two requests the bottom toggle sends.
     */
    private boolean mIsFouse = false;

    @Override
    protected void initView() {
        setTitleBar();
        setErrView();
        setListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mutao_team_detail);
        super.onCreate(savedInstanceState);
        RequestProtocal.registerListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The result is 0 when the intent carries no "teamId" extra.
            mTeamId = intent.getIntExtra("teamId", 0);
        }
        // The first load asks for page 1 because mCurrentPage starts at 1.
        RequestGetTeamDetail();
    }

    private void setTitleBar() {
        mTitleBar = (RelativeLayout) findViewById(R.id.activity_mutao_team_detail_title_bar);
        mTitle = (TextView) mTitleBar.findViewById(R.id.layout_title_text);
        ImageButton back = (ImageButton) mTitleBar.findViewById(R.id.layout_main_title_bar_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ImageView popMenuButton = (ImageView) mTitleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
        popMenuButton.setVisibility(View.GONE);
    }

    private void setErrView() {
        mErrView = findViewById(R.id.activity_mutao_team_detail_err);
        mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
        mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
        mErrImageView.setOnClickListener(this);
    }

    private void setListView() {
        mListView = (ListView) findViewById(R.id.activity_mutao_team_detail_listview);
        mListView.setOnItemClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated against the list for layout params but not attached;
        // addHeaderView attaches it, which moves every item position up by one.
        mHeader = inflater.inflate(R.layout.layout_mutao_program_team_photo_wall_listview_header, mListView, false);
        mTeamLogo = (ImageView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_image);
        mTeamName = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_team_name);
        mTeamLeader = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_leader_name);
        mTeamAddress = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_area);
        mTeamActivityCount = (TextView) mHeader.findViewById(R.id.activity_mutao_program_team_photo_head_layout_program_number);
        mListView.addHeaderView(mHeader);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_mutao_team_detail_pulltorefreshview);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPhoto = (TextView) findViewById(R.id.activity_mutao_team_detail_bottom_bar_history_photo);
        mFouse = (TextView) findViewById(R.id.activity_mutao_team_detail_bottom_bar_awareness_program);
        mPhoto.setOnClickListener(this);
        mFouse.setOnClickListener(this);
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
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
        super.onDestroy();
    }

    /**
     * The hardware back key returns result code 0 with "IsFouse" before finishing; other keys go
     * straight to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent_back = new Intent();
            intent_back.putExtra("IsFouse", mIsFouse);
            setResult(0, intent_back);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_mutao_team_detail_bottom_bar_history_photo:
                Intent intent = new Intent();
                intent.putExtra("teamId", mTeamId);
                intent.setClass(this, MutaoProgramTeamPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_mutao_team_detail_bottom_bar_awareness_program:
                // The toggle never changes mIsFouse or the label here; the button only changes
                // once a type-26 or type-27 response comes back with status 0.
                if (mIsFouse) {
                    RequestUitl.getInstance().RequestQuitFouseTeam(mTeamId);
                } else {
                    RequestUitl.getInstance().RequestFouseTeam(mTeamId);
                }
                break;
            case R.id.layout_err_imageview:
                // Tapping the error image retries the current page with a fresh progress dialog.
                RequestGetTeamDetail();
                break;
            case R.id.layout_main_title_bar_back_btn:
                // Same result as the hardware back key, so the caller gets "IsFouse" whichever way
                // the page closes.
                Intent intent_back = new Intent();
                intent_back.putExtra("IsFouse", mIsFouse);
                setResult(0, intent_back);
                this.onBackPressed();
                break;

        }
    }

    /**
     * Opens a progress dialog that Response and ErrorResponse close when the reply arrives.
     */
    private void RequestGetTeamDetail() {
        showProgressDialog("正在获取数据，请稍后……");
        RequestUitl.getInstance().RequestGetTeamDetail(mTeamId, mCurrentPage);
    }

    /**
     * Posts to the main looper and fills the title bar and list header from one TeamDetail.
     */
    private void InitHeadData(final TeamDetailData.TeamDetail data) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // hand the logo URL to the request handler, which loads it into the image view
                Message msg = new Message();
                // Hands the logo view as obj and its URL under "URL" to RequestHandler, which
                // loads the image into that view.
                msg.what = 5;
                msg.obj = mTeamLogo;
                Bundle bundle = new Bundle();
                bundle.putString("URL", data.getLogo());
                msg.setData(bundle);
                RequestHandler.SendMessage(msg);
                mTitle.setText(data.getTeamName());
                mTeamName.setText(data.getTeamName());
                mTeamLeader.setText(data.getLeader());
                // Shows the activity count as an integer followed by a fixed suffix.
                mTeamActivityCount.setText(data.getActivityTime().intValue() + "次");
                // Only a focus flag of 1 counts as followed; any other value clears mIsFouse.
                if (1 == data.getFocusFlag().intValue()) {
                    mIsFouse = true;
                } else {
                    mIsFouse = false;
                }
                // Turns the numeric area id into a display string through AddressListUtil.
                mTeamAddress.setText(AddressListUtil.getInstance().getAddressById(data.getArea().intValue()));
            }
        });
    }

    /**
     * Posts to the main looper and merges one page of activities into mListData, then binds or
     * refreshes the adapter.
     */
    private void InitListData(final TeamDetailData.TeamDetail.ActivityListData data) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any list result hides the error view that an earlier failure or empty reply may
                // have filled.
                mErrView.setVisibility(View.GONE);
                if (null == mListData) {
                    mListData = new ArrayList<>();
                }
                // A non-empty new list replaces all rows: 2 new items and a 10-item page give 12
                // rows, and earlier pages are dropped. Otherwise the page is appended, so page 2
                // of 10 after page 1 gives 20 rows.
                if (data.getNewList() != null && data.getNewList().size() > 0) {
                    List<Object> tmpList = new ArrayList<Object>();
                    for (int i = 0; i < data.getNewList().size(); i++) {
                        tmpList.add(data.getNewList().get(i));
                    }
                    for (int i = 0; i < data.getList().size(); i++) {
                        tmpList.add(data.getList().get(i));
                    }
                    mListData = tmpList;
                } else {
                    for (int i = 0; i < data.getList().size(); i++) {
                        mListData.add(data.getList().get(i));
                    }
                }
                // The adapter is created once; later pages pass the same or replaced list through
                // setData and refreshList.
                if (null == mAdapter) {
                    mAdapter = new MutaoTeamDetailListViewAdapter(MutaoTeamDetailActivity.this, mListData);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mListData);
                    mAdapter.refreshList();
                }
            }
        });
    }

    /**
     * Ends both the header and the footer spinner, whichever gesture started the load.
     */
    private void RefreshComplete() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mCurrentPage = 1;
        if (mListData != null) {
            // Clearing first keeps the page-1 reply, when appended, from duplicating rows already
            // shown.
            mListData.clear();
        }
        RequestGetTeamDetail();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With page 2 of 3 this asks for page 3; at page 3 it stops the spinner and shows the
        // toast instead of asking again.
        if (mCurrentPage < mTotalPage) {
            mCurrentPage++;
            RequestGetTeamDetail();
        } else {
            RefreshComplete();
            MyToast.makeText(this, "亲，已经是最后一页了哦！", 5000L).show();
        }
    }

    @Override
    public <T> void Response(int type, T body) {
        // Every reply, whatever its type, closes the dialog and both refresh spinners before the
        // type is checked.
        dismissProgressDialog();
        RefreshComplete();
        switch (type) {
            case 52:
                TeamDetailData data = (TeamDetailData) body;
                if (data.getStatus().intValue() == 0) {
                    // The page count and focus flag are stored before the header and list are
                    // filled.
                    mTotalPage = data.getData().getActivityList().getPageCount();
                    ChangeFocusText(data.getData().getFocusFlag());
                    InitHeadData(data.getData());
                    // An empty activity list leaves the rows untouched and shows a fixed message
                    // through setErrdata.
                    if (data.getData().getActivityList().getList().size() > 0) {
                        InitListData(data.getData().getActivityList());
                    } else {
                        RequestUitl.getInstance().setErrdata(mErrTextView, "该小队刚刚入驻木桃还没组织过活动，请您耐心等待");
                    }
                } else if (1 == data.getStatus().intValue()) {
                    // Status 1 shows the server's failure reason; other status values are ignored.
                    MyToast.makeText(this, data.getFailedReason(), 5000L).show();
                }
                break;
            case 4:
            case 56:
                // For these types the error text is chosen by setErrdata from the type alone.
                RequestUitl.getInstance().setErrdata(mErrTextView, type);
                break;
            case 26:
                ProtocalBodyBase baseBody = (ProtocalBodyBase) body;
                if (baseBody.getStatus().intValue() == 0) {
                    // Status 0 for type 26 switches the button to the followed look and sets
                    // mIsFouse.
                    ChangeFocusText(1);
                } else if (1 == baseBody.getStatus().intValue()) {
                    MyToast.makeText(this, baseBody.getFailedReason(), 5000L).show();
                }
                break;
            case 27:
                ProtocalBodyBase baseBody_quit = (ProtocalBodyBase) body;
                if (baseBody_quit.getStatus().intValue() == 0) {
                    // Status 0 for type 27 switches the button back to the unfollowed look and
                    // clears mIsFouse.
                    ChangeFocusText(0);
                } else if (1 == baseBody_quit.getStatus().intValue()) {
                    MyToast.makeText(this, baseBody_quit.getFailedReason(), 5000L).show();
                }
                break;
        }
    }

    /**
     * State 1 sets mIsFouse and the mt_qxgz icon with its label; any other value clears it and
     * shows the mt_guanzhuhuodong icon. The bounds are set because setCompoundDrawables draws each
     * drawable within its existing bounds.
     */
    private void ChangeFocusText(final int state) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (1 == state) {
                    mIsFouse = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.mt_qxgz);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mFouse.setText("取消关注");
                    mFouse.setCompoundDrawables(drawable, null, null, null);
                } else {
                    mIsFouse = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.mt_guanzhuhuodong);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mFouse.setText("关注此队");
                    mFouse.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    /**
     * Network failures close the dialog and spinners and put the type-based error text into the
     * error view.
     */
    @Override
    public void ErrorResponse(int type, VolleyError error) {
        dismissProgressDialog();
        RefreshComplete();
        RequestUitl.getInstance().setErrdata(mErrTextView, type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so items start at 1: position 3 opens the activity in
        // mListData.get(2). The cast assumes every row is an ActivityList.
        if (position > 0) {
            Intent intent = new Intent();
            intent.setClass(this, ProgramDetailActivity.class);
            if (position > 0) {
                intent.putExtra("activityId", ((TeamDetailData.TeamDetail.ActivityListData.ActivityList) mListData.get(position - 1)).getActivityId().intValue());
            }
            startActivity(intent);
        }
    }
}
