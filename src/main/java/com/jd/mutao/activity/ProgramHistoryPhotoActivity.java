/*
 * Shows a paged list of photos with pull-to-refresh and a per-photo support (like) action.
 * onCreate registers the activity with RequestProtocal and asks RequestUitl for page mCurrentPage.
 * Replies come back through Response, which merges a page into mListData via InitData and hands it
 * to the adapter, or writes a message into the error view. Pulling down restarts at page 1, and
 * pulling up asks for the next page while mCurrentPage is below mTotalPage. Taps on a row's
 * support control arrive in onClickSupport, which stores the row position in mSupportIndex so the
 * later support reply can update that row.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.ProgramHistoryPhotoPullToRefreshListViewAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.myinterface.SupportListener;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.SplendidPhotoListData;

import java.util.ArrayList;
import java.util.List;

/**精彩照片*/
public class ProgramHistoryPhotoActivity extends BaseActivity implements View.OnClickListener,ResponseListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,SupportListener{
	/**ListView*/
	private ListView mProgramHistoryPhotoPullToRefreshListView;
	/**下拉刷新控件*/
	private PullToRefreshView mPullToRefreshView;
	/**异常页面*/
	private View mErrView;
	/**Err图片按钮*/
	private ImageView mErrImageView;
	/**Err文字*/
	private TextView mErrTextView;
	/**当前页*/
	private int mCurrentPage = 1;
	/**总页数*/
	private int mTotalPage = 0;
	/**data*/
	private List<Object> mListData;
	/**Adapter*/
	private ProgramHistoryPhotoPullToRefreshListViewAdapter mAdapter;
	/**点了第几个支持*/
	private int mSupportIndex = -1;
	
	@Override
	protected void initView() {
		setTitleBar();
		setErrView();
		setProgramHistoryPhotoPullToRefreshListView();
	}
	
	private void setErrView(){
		mErrView = findViewById(R.id.activity_program_history_photo_err);
		mErrImageView = (ImageView)mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView)mErrView.findViewById(R.id.layout_err_text);
		mErrImageView.setOnClickListener(this);
	}
	
	private void setTitleBar(){
		View view = findViewById(R.id.activity_program_history_photo_titlebar);
		TextView textview = (TextView)view.findViewById(R.id.layout_title_text);
		textview.setText("精彩照片");
		ImageButton imagebutton = (ImageButton)view.findViewById(R.id.layout_main_title_bar_back_btn);
		imagebutton.setVisibility(View.VISIBLE);
		imagebutton.setOnClickListener(this);
		ImageView popmenu = (ImageView)view.findViewById(R.id.layout_main_title_bar_pop_menu);
		popmenu.setVisibility(View.GONE);
	}
	
	private void setProgramHistoryPhotoPullToRefreshListView(){
		mProgramHistoryPhotoPullToRefreshListView = (ListView)findViewById(R.id.activity_program_history_photo_ListView);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.activity_program_history_photo_pullToRefreshListView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup done during the base class's
		// onCreate finds this layout's views.
		setContentView(R.layout.activity_program_history_photo);
		super.onCreate(savedInstanceState);
		// Registration is what routes request results to Response and ErrorResponse; it is
		// repeated in onResume and removed in onStop and onDestroy.
		RequestProtocal.registerListener(this);
		RequestSplendidPhoto();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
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
		// onStop unregisters the activity, so it registers again here to receive replies once it
		// is visible again.
		RequestProtocal.registerListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Unregistering here means replies that arrive while the screen is hidden are not
		// delivered to this activity.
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
		switch(v.getId()){
			//点击返回按钮
			case R.id.layout_main_title_bar_back_btn:
				this.onBackPressed();
				break;
				//请求精彩照片列表
			case R.id.layout_err_imageview:
				// Tapping the error image retries the request for the current mCurrentPage, not
				// always page 1.
				RequestSplendidPhoto();
				break;
		}
	}
	
	/**请求精彩照片列表*/
	private void RequestSplendidPhoto(){
		// Both the progress dialog and the request call run inside a runnable posted to the main
		// looper, so they happen on the UI thread after the current main-thread work finishes.
		Handler handler = new Handler(this.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("正在获取数据，请稍后……");
				RequestUitl.getInstance().RequestSplendidPhoto(mCurrentPage);
			}
		});
	}
	
	/**初始化Data*/
	private void InitData(final SplendidPhotoListData.SplendidPhoto data){
		// Every change to mListData and to the adapter in this method runs inside the posted
		// runnable on the main looper.
		Handler handler = new Handler(this.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mErrView.setVisibility(View.GONE);
				if(mListData == null)
					mListData = new ArrayList<Object>();
				// When getNewList has items, the list is rebuilt as newList followed by list,
				// replacing earlier contents; for example 2 new items and 10 items give a 12-item
				// list. Otherwise the page's items are appended, so page 2 of 10 after page 1 of
				// 10 gives 20 items.
				if(null != data.getNewList() && data.getNewList().size() > 0){
					List<Object> tmpList = new ArrayList<Object>();
					for(int i = 0;i < data.getNewList().size();i++){
						tmpList.add(data.getNewList().get(i));
					}
					for(int i = 0;i < data.getList().size();i++){
						tmpList.add(data.getList().get(i));
					}
					mListData = tmpList;
				}
				else{
					for(int i = 0;i < data.getList().size();i++){
						mListData.add(data.getList().get(i));
					}
				}
				// The first data creates the adapter and registers this activity as its
				// SupportListener; later calls pass the current list to the existing adapter and
				// refresh it.
				if(mAdapter == null){
					mAdapter = new ProgramHistoryPhotoPullToRefreshListViewAdapter(ProgramHistoryPhotoActivity.this, mListData);
					mAdapter.setListener(ProgramHistoryPhotoActivity.this);
					mProgramHistoryPhotoPullToRefreshListView.setAdapter(mAdapter);
				}
				else{
					mAdapter.setData(mListData);
					mAdapter.refreshList();
				}
			}
		});
	}
	
	@Override
	public <T> void Response(int requestType, T data) {
		// Every reply, whatever its type, first ends the progress dialog and both refresh
		// indicators.
		dismissProgressDialog();
		RefreshComplete();
		switch(requestType){
			case 4:
			case 56:
				RequestUitl.getInstance().setErrdata(mErrTextView,requestType);
				break;
				//精彩照片列表
			case 23:
				SplendidPhotoListData sData = (SplendidPhotoListData)data;
				if(sData.getStatus() == 0){
					// The page count from each successful list reply sets the bound that
					// onFooterRefresh checks.
					mTotalPage = sData.getData().getPageCount();
					// An empty page does not call InitData; it only writes the "no photos yet"
					// text into the error view, leaving mListData unchanged.
					if(sData.getData().getList().size() > 0)
						InitData(sData.getData());
					else
						RequestUitl.getInstance().setErrdata(mErrTextView, "还没有精彩照片哦，木桃正在努力成长中，请您继续关注!");
				}
				else{
					MyToast.makeText(ProgramHistoryPhotoActivity.this, sData.getFailedReason(), 5000).show();
				}
				break;
				//点亮
			case 53:
				ProtocalBodyBase supportData = (ProtocalBodyBase)data;
				if(supportData.getStatus() == 0){
					// mSupportIndex was set by onClickSupport before the request was sent. The
					// count is raised by one locally and the flag set to 1, so a later tap on the
					// same row hits the "already liked" toast instead of sending another request.
					int count = ((SplendidPhotoListData.SplendidPhoto.SplendidPhotoList)mListData.get(mSupportIndex)).getSupport();
					count = count + 1;
					((SplendidPhotoListData.SplendidPhoto.SplendidPhotoList)mListData.get(mSupportIndex)).setSupport(count);
					((SplendidPhotoListData.SplendidPhoto.SplendidPhotoList)mListData.get(mSupportIndex)).setSupportFlag(1);
					Handler handler = new Handler(this.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							mAdapter.setData(mListData);
							mAdapter.refreshList();
						}
					});
				}
				else if(1 == supportData.getStatus()){
					// Only status 1 shows the failure reason; any other non-zero status produces
					// no message.
					MyToast.makeText(ProgramHistoryPhotoActivity.this, supportData.getFailedReason(), 5000).show();
				}
				break;
		}
	}
	
	@Override
	public void ErrorResponse(int requestType, VolleyError error) {
		// A network error for any request type ends the dialog and refresh states and shows the
		// error text chosen by request type.
		dismissProgressDialog();
		RefreshComplete();
		RequestUitl.getInstance().setErrdata(mErrTextView, requestType);
	}
	
	/**结束下拉和上拉刷新状态*/
	private void RefreshComplete(){
		// Both the footer and the header indicator are reset, because the caller does not know
		// which gesture started the request.
		Handler handler = new Handler(this.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down restarts paging at 1 and clears the existing items before the request is
		// sent.
		mCurrentPage = 1;
		if(mListData != null)
			mListData.clear();
		RequestSplendidPhoto();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with mTotalPage 3 and mCurrentPage 3, no request is sent. The footer indicator
		// is therefore completed here directly, because RefreshComplete would never be reached.
		if(mCurrentPage < mTotalPage){
			mCurrentPage++;
			RequestSplendidPhoto();
		}
		else{
			mPullToRefreshView.onFooterRefreshComplete();
			MyToast.makeText(ProgramHistoryPhotoActivity.this, "亲，已经是最后一页了哦", 5000).show();
		}
	}
	
	@Override
	public void onClickSupport(int pos) {
		// pos indexes mListData, the same list the adapter was given. A support request is sent
		// only while the row's flag is 0.
		SplendidPhotoListData.SplendidPhoto.SplendidPhotoList data = (SplendidPhotoListData.SplendidPhoto.SplendidPhotoList)mListData.get(pos);
		if(data.getSupportFlag() == 0){
			mSupportIndex = pos;
			RequestUitl.getInstance().RequestSupport(data.getActivityId());
		}
		else{
			MyToast.makeText(ProgramHistoryPhotoActivity.this, "您已经点过赞了哦！", 5000).show();
		}
	}
}
