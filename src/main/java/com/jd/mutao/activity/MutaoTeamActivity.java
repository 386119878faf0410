/*
 * Shows a paged, pull-to-refresh list of teams and lets the user follow or unfollow a team or open
 * its detail screen. RequestUitl sends each request, and answers come back through Response or
 * ErrorResponse, matched by request id: 24 for the list, 26 for follow and 27 for unfollow. The
 * list rows, the page counters and mClickItem are shared by all of these paths. mClickItem is set
 * before a follow, unfollow or detail request, so the later response or activity result can find
 * its row. UI work in the callbacks is posted to the main looper so it runs on the UI thread.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.MutaoTeamListAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.custome_component.PullToRefreshView.OnFooterRefreshListener;
import com.jd.mutao.custome_component.PullToRefreshView.OnHeaderRefreshListener;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.ListFouseListener;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.TeamListData;
import com.jd.mutao.protocaldata.TeamListData.TeamData;
import com.jd.mutao.protocaldata.TeamListData.TeamData.TeamList;

import java.util.ArrayList;
import java.util.List;

/**
 * 木桃小队Activity
 */
public class MutaoTeamActivity extends BaseActivity implements OnClickListener,ResponseListener,OnHeaderRefreshListener,
ListFouseListener,OnFooterRefreshListener{
	
	/**
	 * Error panel. InitData hides it once rows arrive, and its image acts as a retry button in
	 * onClick.
	 */
	private View mErrView;
	private ImageView mErrImageView;
	private TextView mErrTextView;	
	
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView; 
	private List<Object> mListData;
	private MutaoTeamListAdapter mAdapter;
	
	/**
	 * One-based page to request next. mTotalPage holds the server's pageCount, and footer refresh
	 * moves forward only while mCurrentPage < mTotalPage.
	 */
	private int mCurrentPage = 1;
	private int mTotalPage = 0;
	/**
	 * Index into mListData of the row last acted on, or -1 for none. Each response handler checks
	 * it against the list bounds before changing a row.
	 */
	private int mClickItem = -1;//关注点击的条目
	
	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private final int CHECK_ACTVITY = 1001;
	
	@Override
	protected void initView() {
		setTitleBar();
		setErrView();
		setMutaoTeamListview();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mutaoteam);
		super.onCreate(savedInstanceState);
		// Registered before the first request so its response is delivered. onResume registers
		// again and onPause unregisters, so responses that arrive while the screen is paused are
		// not received here.
		RequestProtocal.registerListener(this);
		
		RequestTeamList();
	}
	

	private void setTitleBar(){
		View title = findViewById(R.id.activity_mutaoteam_title_bar);		
		TextView titleTextView = (TextView) title.findViewById(R.id.layout_title_text);
		titleTextView.setText("木桃小队");
		 
		ImageButton backbtn = (ImageButton) title.findViewById(R.id.layout_main_title_bar_back_btn);
		 backbtn.setVisibility(View.VISIBLE);
		 backbtn.setOnClickListener(this);
		 ImageView image = (ImageView) title.findViewById(R.id.layout_main_title_bar_pop_menu);
		 image.setVisibility(View.GONE);
	}
	
	/**
	 * 木桃小队错误页面
	 */
	private void setErrView(){
		mErrView = findViewById(R.id.activity_mutaoteam_err);
		mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
		
		mErrImageView.setOnClickListener(this);
	}
	
	/**
	 * 设置木桃小队队列
	 */
	private void setMutaoTeamListview(){
		mListView = (ListView) findViewById(R.id.activity_mutaoteam_team_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_mutaoteam_team_pulltorefreshview);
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
		// A result with no Intent, or from another request code, leaves the list unchanged.
		if (CHECK_ACTVITY == requestCode && data != null) {
			boolean isFouse = data.getBooleanExtra("IsFouse", false);
			
			ChangeItemFouse(isFouse);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 改变item的数据
	 */
	private void ChangeItemFouse(boolean isFouse){
		// Stops on a cleared list or a stale index, such as after a header refresh set mClickItem
		// to -1.
		if (mListData == null || mClickItem < 0 || mClickItem >= mListData.size()) {
			return;
		}
		TeamList data = (TeamList) mListData.get(mClickItem);
		int foucse = data.getFocus();
		// The count changes only when the returned state differs from the row's flag. With count
		// 10 and flag 1, an unfollow result gives 9 and flag 0; with count 10 and flag 0, the same
		// result leaves 10.
		if(1 == data.getFocusFlag() && !isFouse){//取消
			foucse = data.getFocus() - 1;
			data.setFocusFlag(0);
		}else if (1 != data.getFocusFlag() && isFouse) {//关注
			foucse = data.getFocus() + 1;
			data.setFocusFlag(1);
		}
		
		data.setFocus(foucse);
		
		if(mAdapter != null){
			  mAdapter.setData(mListData);
			  mAdapter.refreshList();
		}
	}
	@Override
	protected void onResume() {
		RequestProtocal.registerListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_main_title_bar_back_btn:
			onBackPressed();
			break;
		case R.id.layout_err_imageview://刷新按钮
			RequestTeamList();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 请求木桃小队列表
	 */
	private void RequestTeamList(){
		// Posted to the main looper because the progress dialog must be shown on the UI thread.
		// The current value of mCurrentPage is read when the Runnable runs.
		new Handler(getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				showProgressDialog("正在获取数据，请稍后……");
				RequestUitl.getInstance().RequestTeamList(mCurrentPage);
			}
		});
	}
	
	private void InitData(final TeamData data){
		new Handler(getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				mErrView.setVisibility(View.GONE);
				
				// Created lazily on the first delivered page.
				if(mListData == null){
					mListData = new ArrayList<Object>();
				}
				
				// A non-empty newList replaces the whole list: newList rows come first, then this
				// page's rows. For example, 2 new rows and 5 list rows give 7 rows, and earlier
				// rows are dropped. Otherwise the page's rows are appended.
				if (data.getNewList() != null && data.getNewList().size() > 0) {//newList在前，替换整个列表
					List<Object> tmpList = new ArrayList<Object>();
					for (int i = 0; i < data.getNewList().size(); i++) {
						tmpList.add(data.getNewList().get(i));
					}
					
					for (int i = 0; i < data.getList().size(); i++) {
						tmpList.add(data.getList().get(i));
					}
					
					
					mListData = tmpList;
				}else {//正常加载数据
					for (int i = 0; i < data.getList().size(); i++) {
						mListData.add(data.getList().get(i));
					}
				}
				
				
				// The adapter is built once. Later calls hand it the current list, which may be a
				// new object after a replace.
				if(mAdapter == null){
				   mAdapter = new MutaoTeamListAdapter(MutaoTeamActivity.this, mListData);
				  mListView.setAdapter(mAdapter);
				  mAdapter.setListener(MutaoTeamActivity.this);
				}else {
					mAdapter.setData(mListData);
					mAdapter.refreshList();
				}
				
				
			}
		});
	}
	
	@Override
	public <T> void Response(int requestId, T responseData) {
		// Every response, whatever its id, closes the dialog and ends both refresh indicators.
		dismissProgressDialog();
		refreshComplete();
		switch (requestId) {
		case 24://木桃小队列表
			TeamListData data = (TeamListData) responseData;
			if(data.getStatus() == 0){//正常请求木桃小队列表
				// The page count is stored even when the list is empty.
				mTotalPage = data.getData().getPageCount();
				
				// With an empty list InitData is not called, so the error panel stays visible and
				// shows the no-teams message.
				if(data.getData().getList().size() > 0){//当前地区有小队数据
					InitData(data.getData());
				}else{
					RequestUitl.getInstance().setErrdata(mErrTextView, "您所在的地区还没有木桃小队入驻，请耐心等待，木桃会越来越好的!");
				}
				
				
			}else {//请求木桃小队列失败
				MyToast.makeText(this, data.getFailedReason(),5000).show();
			}
			break;
		case 26://关注
			ProtocalBodyBase fouse_data = (ProtocalBodyBase) responseData;
			if(fouse_data.getStatus() == 0){//正常请求关注
				new Handler(getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						// Same bounds check as ChangeItemFouse. On success the row is marked
						// followed and its count goes up by one.
						if (mListData == null || mClickItem < 0 || mClickItem >= mListData.size()) {
							return;
						}
						TeamList list = (TeamList) mListData.get(mClickItem);
						list.setFocusFlag(1);
						int focus = list.getFocus();
						focus += 1;
						list.setFocus(focus);
						
						if(mAdapter != null){
							  mAdapter.setData(mListData);
							  mAdapter.refreshList();
						}
					}
				});
				
				
			}
			break;
		case 27://取消关注
			ProtocalBodyBase quit_fouse = (ProtocalBodyBase) responseData;
			if(quit_fouse.getStatus() == 0){//正常取消关注
				
				new Handler(getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						// On a successful unfollow the row's flag is cleared and its count goes
						// down by one.
						if (mListData == null || mClickItem < 0 || mClickItem >= mListData.size()) {
							return;
						}
						TeamList list = (TeamList) mListData.get(mClickItem);
						list.setFocusFlag(0);
						int focus = list.getFocus();
						focus -= 1;
						list.setFocus(focus);
						
						if(mAdapter != null){
							  mAdapter.setData(mListData);
							  mAdapter.refreshList();
						}
					}
				});
				
				
			}
			break;
		// These ids only fill the error text with the message RequestUitl chooses for that id.
		case 4:
		case 56:
			RequestUitl.getInstance().setErrdata(mErrTextView, requestId);
			break;

		default:
			break;
		}
	}

	/**
	 * Both indicators are ended because the response does not record whether a header or footer
	 * pull started the request.
	 */
	private void refreshComplete(){
		new Handler(getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				 mPullToRefreshView.onFooterRefreshComplete();
				 mPullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}
	@Override
	public void ErrorResponse(int requestId, VolleyError error) {
		dismissProgressDialog();
		refreshComplete();
		RequestUitl.getInstance().setErrdata(mErrTextView, requestId);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts from page 1 and clears the rows in place, so the adapter's list empties until
		// the new page arrives. The -1 index makes any late follow response a no-op.
		mCurrentPage = 1;
		mClickItem = -1;
		if(mListData != null){
			mListData.clear();
		}
		RequestTeamList();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With mTotalPage 3, pages 2 and 3 are requested in turn. At page 3 the indicator is
		// closed here, because no request is made, and a toast is shown.
		if(mCurrentPage < mTotalPage){//还有数据
			mCurrentPage ++;
			RequestTeamList();
		}else {
			mPullToRefreshView.onFooterRefreshComplete();
			
			MyToast.makeText(this, "亲，已经是最后一页了哦", 5000).show();
		}
	}
	
	@Override
	public void onFouseClick(int positon) {
		// The position is stored first so the id-26 response updates this row.
		mClickItem = positon;
		RequestUitl.getInstance().RequestFouseTeam(((TeamList)mListData.get(positon)).getTeamId());
	}
	
	@Override
	public void onQuitFouseClick(int positon) {
		// The position is stored first so the id-27 response updates this row.
		mClickItem = positon;
		RequestUitl.getInstance().RequestQuitFouseTeam(((TeamList)mListData.get(positon)).getTeamId());
	}

	@Override
	public void onCheckAcitvity(int positon) {
		// The detail screen returns "IsFouse", which ChangeItemFouse applies to this position.
		mClickItem = positon;
		Intent intent = new Intent();
		intent.setClass(MutaoTeamActivity.this, MutaoTeamDetailActivity.class);
		intent.putExtra("teamId", ((TeamList)mListData.get(positon)).getTeamId().intValue());
		startActivityForResult(intent, CHECK_ACTVITY);
	}
}
