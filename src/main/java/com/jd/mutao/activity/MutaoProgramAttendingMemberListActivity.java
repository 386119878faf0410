/*
 * Shows a paged list of people attending one event and lets the user open a member's detail
 * screen. onCreate reads the event id from the launching intent, registers this screen for
 * protocol responses and asks for page 1. Response and ErrorResponse always close the progress
 * dialog and stop both pull-to-refresh spinners. They then either post the new rows to the main
 * looper or fill the error view's text. A header pull restarts from page 1, and a footer pull asks
 * for the next page until mCurrentPage reaches mTotalPage. The listener is registered on create
 * and resume and unregistered on stop and destroy.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.MutaoProgramAttendingMemberListAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.JoinMemberData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;

import java.util.ArrayList;
import java.util.List;

public class MutaoProgramAttendingMemberListActivity extends BaseActivity
        implements View.OnClickListener, ResponseListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener
{
    /**
     * Event id sent with every member request; it stays 0 when the intent lacks the extra.
     */
    private int mActivityId;
    /**
     * Page sent with the next request, starting at 1; a header pull resets it and a footer pull
     * advances it.
     */
    private int mCurrentPage = 1;
    /**
     * Page count taken from the last successful member response; it is 0 until one arrives.
     */
    private int mTotalPage = 0;
    private View mErrView;
    private ImageView mErrImageView;
    private TextView mErrTextView;
    private ListView mListView;
    private PullToRefreshView mPullToRefreshView;
    private MutaoProgramAttendingMemberListAdapter mAdapter;
    /**
     * Rows handed to the adapter; they can hold entries from both the new list and the regular
     * list, and are created on the first InitData.
     */
    private List<Object> mListData;

    @Override
    protected void initView() {
        setTitleBar();
        setErrView();
        setListView();
        mPullToRefreshView = (PullToRefreshView)findViewById(R.id.activity_mutao_program_attending_member_pulltorefreshview);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mutao_program_attending_member_list);
        super.onCreate(savedInstanceState);
        RequestProtocal.registerListener(this);
        Intent intent = getIntent();
        if(intent != null)
        {
            // The key is spelled "acitvityId", so the caller must put the id under exactly that
            // spelling.
            mActivityId = intent.getIntExtra("acitvityId",0);
        }
        RequestMember();
    }
    private void setTitleBar()
    {
        View titleBar = findViewById(R.id.activity_mutao_program_attending_member_list_title_bar);
        TextView title = (TextView)titleBar.findViewById(R.id.layout_title_text);
        title.setText("参加名单");
        ImageButton goBack = (ImageButton)titleBar.findViewById(R.id.layout_main_title_bar_back_btn);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
        ImageView imageView = (ImageView)titleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
        imageView.setVisibility(View.GONE);
    }
    private void setErrView()
    {
        mErrView = findViewById(R.id.activity_mutao_program_attending_member_list_err);
        mErrImageView = (ImageView)mErrView.findViewById(R.id.layout_err_imageview);
        mErrTextView =(TextView)mErrView.findViewById(R.id.layout_err_text);
        mErrImageView.setOnClickListener(this);
    }
    private void setListView()
    {
        mListView = (ListView)findViewById(R.id.activity_mutao_program_attending_member_listview);
        mListView.setOnItemClickListener(this);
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
        // onStop unregisters this screen, so registering again here keeps responses arriving after
        // the user returns from another screen.
        RequestProtocal.registerListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {
        RequestProtocal.unRegisterListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        RequestProtocal.unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            // Tapping the error image repeats the request for the current page.
            case R.id.layout_err_imageview:
                RequestMember();
                break;
            case R.id.layout_main_title_bar_back_btn:
                onBackPressed();
                break;
        }
    }
    private void RequestMember()
    {
        // The dialog is closed by Response or ErrorResponse, whichever arrives.
        showProgressDialog("正在获取名单，请稍后……");
        RequestUitl.getInstance().RequestMember(mActivityId,mCurrentPage);
    }

    private void InitData(final JoinMemberData.JoinMember memberdata)
    {
        // The work is posted to the main looper so the list and adapter are changed on the UI
        // thread.
        new Handler(MutaoProgramAttendingMemberListActivity.this.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mErrView.setVisibility(View.GONE);
                if(mListData == null)
                {
                    mListData = new ArrayList<Object>();
                }
                List<Object> tmpList = new ArrayList<Object>();
                // A non-empty new list rebuilds the rows as new entries followed by list entries,
                // which replaces any earlier pages. Otherwise the list entries are appended, so
                // page 2 with 10 entries after page 1 with 10 gives 20 rows.
                if(memberdata.getNewList() != null && memberdata.getNewList().size() > 0)
                {
                    int i = 0;
                    for( i = 0; i < memberdata.getNewList().size();i++)
                    {
                        tmpList.add(memberdata.getNewList().get(i));
                    }
                    for(i = 0; i < memberdata.getList().size();i++)
                    {
                        tmpList.add(memberdata.getList().get(i));
                    }
                    mListData = tmpList;
                }
                else
                {
                    for(int i = 0; i < memberdata.getList().size();i++)
                    {
                        mListData.add(memberdata.getList().get(i));
                    }
                }
                // The adapter is built once; later calls hand it mListData again, because that
                // object may have been replaced above.
                if(mAdapter == null)
                {
                    mAdapter = new MutaoProgramAttendingMemberListAdapter(MutaoProgramAttendingMemberListActivity.this,mListData);
                    mListView.setAdapter(mAdapter);
                }
                else
                {
                    mAdapter.setData(mListData);
                    mAdapter.refreshList();
                }
            }
        });
    }
    @Override
    public <T> void Response(int Value, T body) {
        // Any outcome ends the loading state before the result is examined.
        dismissProgressDialog();
        RefreshComplete();
        switch (Value) {
            // member list result
            case 22:
                JoinMemberData data = (JoinMemberData)body;
                if(data.getStatus() == 0)
                {
                    // The page count is stored even when the page is empty, so footer paging still
                    // knows its bound.
                    mTotalPage = data.getData().getPageCount();
                    // A successful but empty page leaves existing rows alone and only sets a
                    // placeholder message in the error text.
                    if(data.getData().getList().size() > 0)
                    {
                        InitData(data.getData());
                    }
                    else
                    {
                        RequestUitl.getInstance().setErrdata(mErrTextView, "这里静悄悄的，还没人来报名。");
                    }
                }
                else
                {
                    // A non-zero status shows the server's failure reason in a toast, with 5000 as
                    // the duration argument.
                    MyToast.makeText(MutaoProgramAttendingMemberListActivity.this, data.getFailedReason(), 5000).show();
                }
                break;
            // invitation result
            case 43:
                ProtocalBodyBase bodyBase = (ProtocalBodyBase)body;
                // Only statuses 0 and 1 produce a toast; any other status is ignored.
                if(bodyBase.getStatus() == 0)
                {
                    MyToast.makeText(this,"您的邀请已经成功发送！",5000).show();
                }
                else if(1 == bodyBase.getStatus())
                {
                    MyToast.makeText(this,bodyBase.getFailedReason(),5000).show();
                }
                break;
            // request failures shown in the error view
            case 4:
            case 56:
                // These codes are passed unchanged to setErrdata, which chooses the error text.
                RequestUitl.getInstance().setErrdata(mErrTextView,Value);
                break;
        }
    }

    @Override
    public void ErrorResponse(int Value, VolleyError error) {
        dismissProgressDialog();
        RefreshComplete();
        // Every network failure hands its request code to the error view, whatever the request
        // was.
        RequestUitl.getInstance().setErrdata(mErrTextView,Value);
    }
    private void RefreshComplete()
    {
        // Both completions are posted because either a header or a footer pull may have started
        // the load.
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
        // The list is cleared in place before the request, so page 1's rows are appended into an
        // empty list.
        mCurrentPage = 1;
        if(mListData != null)
        {
            mListData.clear();
        }
        RequestMember();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With mTotalPage 3, two footer pulls bring mCurrentPage to 3 and the third pull only
        // shows the last-page toast. The spinner is stopped here because no response will come to
        // stop it.
        if(mCurrentPage == mTotalPage)
        {
            RefreshComplete();
            MyToast.makeText(this, "亲，已经是最后一页了哦！", 5000).show();
        }
        else
        {
            mCurrentPage+=1;
            RequestMember();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row at the tapped position is cast to MemberList to read its pin.
        JoinMemberData.JoinMember.MemberList member = (JoinMemberData.JoinMember.MemberList)mListData.get(position);
        final Intent intent = new Intent();
        intent.setClass(this,FellInLovePersonalDetailActivity.class);
        // The detail screen receives the member's pin under the key "friendPin".
        intent.putExtra("friendPin",member.getPin());
        startActivity(intent);
    }
}
