/*
 * Shows the user's followed teams in a pull-to-refresh list, one page at a time. RequestUitl sends
 * each request, and replies come back to Response or ErrorResponse while the activity is
 * registered with RequestProtocal. List updates are posted to the main looper. mListData holds the
 * rows shared with the adapter: header refresh and a status-0 reply under code 27 reset it, and
 * footer refresh extends it before the next request. Opening a team clears its new flag, and
 * leaving by back saves whether any row is still flagged new.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.MyTerritoryMyTeamListAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.ListFouseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.TeamListData;

import java.util.ArrayList;
import java.util.List;

public class MyTerritoryMyTeamActivity extends BaseActivity implements View.OnClickListener,ResponseListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,ListFouseListener{
	/** 母陶小队 列表 */
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page sent with the next request; header refresh and a status-0 reply under code 27
	 * reset it to 1, and footer refresh raises it.
	 */
	private	int mCurrentPage=1;
	/**
	 * Page count from the last status-0 list reply; footer refresh asks for more only while
	 * mCurrentPage is below it.
	 */
	private int mTotalPage=0;
	/**
	 * Rows handed to the adapter; each element is cast to TeamListData.TeamData.TeamList wherever
	 * it is read.
	 */
	private List<Object> mListData;
	private MyTerritoryMyTeamListAdapter mAdapter;
	
	/** 异常视图 */
	private View mErrView;
	private ImageView mErrImageView;
	private TextView mErrTextView;
	
	/**
	 * Request code checked in onActivityResult; onCheckAcitvity starts the detail screen with the
	 * literal 2001, which equals it.
	 */
	private final  int CHECK_ACTIVITY_CODE=2001;
	/**
	 * Row opened last by onCheckAcitvity; it is -1 until a row is opened, and onActivityResult
	 * checks it against the list bounds before use.
	 */
	private int mClickItemIndex=-1;
	@Override
	protected void initView() {
		setTitleBar();
		setErrView();
		setMutaoTeamListview();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_territory_my_team);
		super.onCreate(savedInstanceState);
		// Registering here lets the reply to the first RequestMyteam reach Response; onResume
		// registers again after onStop has unregistered.
		RequestProtocal.registerListener(this);
		RequestMyteam();
	}
	private void setTitleBar()
	{
		View titleBar=findViewById(R.id.activity_my_territory_my_team_title_bar);
		TextView textView=(TextView)titleBar.findViewById(R.id.layout_title_text);
		textView.setText("我的小队");
		ImageButton imageButton=(ImageButton)titleBar.findViewById(R.id.layout_main_title_bar_back_btn);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
		ImageView imageView=(ImageView)titleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
		imageView.setVisibility(View.GONE);
	}
	private void setErrView()
	{
		mErrView=findViewById(R.id.activity_my_territory_my_team__err);
		mErrImageView=(ImageView)mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView=(TextView)mErrView.findViewById(R.id.layout_err_text);
		mErrImageView.setOnClickListener(this);
	}
	private void setMutaoTeamListview()
	{
		mListView=(ListView)findViewById(R.id.activity_my_territory_my_team_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_my_territory_my_team_pulltorefreshview);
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
		// Runs for any result code: the row the user opened is marked as seen and the adapter
		// redrawn, so its new marker goes away.
		if(CHECK_ACTIVITY_CODE==requestCode && mListData != null && mClickItemIndex >= 0 && mClickItemIndex < mListData.size())
		{			
				((TeamListData.TeamData.TeamList)mListData.get(mClickItemIndex)).setNewFlag(0);
				if(null!=mAdapter)
				{
					mAdapter.setData(mListData);
					mAdapter.refreshList();
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key records the new-activity flag and then still passes through to the default
		// key handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			changNewActivityState();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		RequestProtocal.unRegisterListener(this);
		super.onDestroy();
	}
	private void changNewActivityState()
	{
		// Stays false when no list is loaded or no row has newFlag 1; the scan stops at the first
		// flagged row, and the result is committed under "newActivity" in the default shared
		// preferences.
		boolean isHasNew=false;

		if(mListData!=null)
		{
			for(int i=0;i<mListData.size();i++)
			{
				if(1==((TeamListData.TeamData.TeamList)mListData.get(i)).getNewFlag().intValue())
				{
					isHasNew=true;
					break;
				}
			}
		}
		SharedPreferences.Editor mShare=SharedPreferencesWraper.getDefaultSharedPreferences().edit();
		mShare.putBoolean("newActivity", isHasNew);
		mShare.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_main_title_bar_back_btn:
			changNewActivityState();
			onBackPressed();
			break;
		case R.id.layout_err_imageview:
			RequestMyteam();
			break;
		default:
			break;
		}
	}
	
	/** 请求我的小队  */
	private void RequestMyteam() {
		// The dialog and request are posted to the main looper, so the page requested is whatever
		// mCurrentPage holds when the post runs.
		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				showProgressDialog("正在获取数据，请稍后……");
				RequestUitl.getInstance().RequestMyTeam(mCurrentPage);
			}
		});
		
	}

	/** 给视图填充数据 */
	private void InitData(final TeamListData.TeamData data) {
		// Merges one reply into mListData on the main looper and hides the error view.
		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mErrView.setVisibility(View.GONE);
				if(null==mListData)
				{
					mListData=new ArrayList<Object>();
				}

				// Without a new list, the page's rows are appended, so paging accumulates; with
				// one, the list is rebuilt as new rows followed by this page's rows and replaces
				// what was loaded before. Example: 2 new and 3 regular rows give a five-row list,
				// whatever earlier pages held.
				if(null==data.getNewList()||data.getNewList().size()<=0)
				{
					for(int i=0;i<data.getList().size();i++)
					{
						mListData.add(data.getList().get(i));
					}
				}
				else
				{
					List<Object> tmpList=new ArrayList<Object>();
					for(int i=0;i<data.getNewList().size();i++)
					{
						tmpList.add(data.getNewList().get(i));
					}
					for(int i=0;i<data.getList().size();i++)
					{
						tmpList.add(data.getList().get(i));
					}
					mListData=tmpList;
				}
				// The adapter is built once, on the first data; later replies only hand it the
				// current list and ask it to redraw.
				if(null==mAdapter)
				{
					mAdapter=new MyTerritoryMyTeamListAdapter(MyTerritoryMyTeamActivity.this,mListData);
					mListView.setAdapter(mAdapter);
					mAdapter.setListener(MyTerritoryMyTeamActivity.this);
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
	public <T> void Response(int requestCode, T response) {
		// The dialog and any pull-refresh indicator are closed for every reply before it is
		// dispatched by code.
		dismissProgressDialog();
		RefreshComplete();
		switch (requestCode) {
		
		// Codes 4 and 56 only put the matching error text into the error view.
		case 4:
		case 56:
			RequestUitl.getInstance().setErrdata(mErrTextView, requestCode);
			break;
		case 36:
			TeamListData data=(TeamListData)response;
			// Status 0 carries data: the page count is kept, and an empty list shows the no-teams
			// message instead of rows; status 1 shows the server's reason in a toast.
			if(data.getStatus()==0)
			{
				mTotalPage=data.getData().getPageCount();
				if(data.getData().getList().size()>0)
				{
					InitData(data.getData());
				}
				else
				{
					RequestUitl.getInstance().setErrdata(mErrTextView, "您还没关注过木桃上的小队!");
				}
			}
			else if(1==data.getStatus())
			{
				MyToast.makeText(this, data.getFailedReason(), 5000L).show();
			}
			break;
		case 27:
			ProtocalBodyBase result=(ProtocalBodyBase)response;
			// A status-0 reply here restarts loading from page 1 with an emptied list.
			if(result.getStatus()==0)
			{
				mListData.clear();
				mCurrentPage=1;
				RequestMyteam();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void ErrorResponse(int requestCode, VolleyError error) {
		dismissProgressDialog();
		RefreshComplete();
		RequestUitl.getInstance().setErrdata(mErrTextView, requestCode);
	}
	private  void RefreshComplete()
	{
		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();				
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down discards the loaded rows and reloads from the first page.
		mCurrentPage=1;
		if(mListData!=null)
		{
			mListData.clear();
		}
		RequestMyteam();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: on page 2 of 3 this asks for page 3; on page 3 of 3 the indicator is closed and
		// a last-page toast is shown instead.
		if(mCurrentPage<mTotalPage)
		{
			mCurrentPage++;
			RequestMyteam();
		}
		else
		{
			RefreshComplete();
			MyToast.makeText(this, "亲，已经是最后一页了哦！", 5000L).show();
		}
	}
	@Override
	public void onFouseClick(int index) {
	}
	
	/** 请求取消关注小队 */
	private void RequestQuitFoust(int teamId)
	{
		RequestUitl.getInstance().RequestQuitFouseTeam(teamId);
	}
	@Override
	public void onQuitFouseClick(int index) {
		// The index comes from the adapter and is read against mListData, so both must hold the
		// same list.
		RequestQuitFoust(((TeamListData.TeamData.TeamList)mListData.get(index)).getTeamId());
	}
	@Override
	public void onCheckAcitvity(int index) {
		// Recorded so onActivityResult can clear this row's flag again and refresh the adapter
		// after the detail screen returns.
		mClickItemIndex=index;
		((TeamListData.TeamData.TeamList)mListData.get(index)).setNewFlag(0);
		Intent intent=new Intent();
		intent.setClass(this,MutaoTeamDetailActivity.class);
		// The detail screen receives the team id as an int extra named "teamId".
		intent.putExtra("teamId",((TeamListData.TeamData.TeamList)mListData.get(index)).getTeamId().intValue());
		startActivityForResult(intent, 2001);
	}
}
