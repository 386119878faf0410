/*
 * Shows the paged list of entries returned by RequestLikeMeList, with pull-down reload and pull-up
 * paging, and tracks which entries are still flagged as new. Replies reach Response and
 * ErrorResponse. The activity stays registered with RequestProtocal from onCreate until onDestroy.
 * InitData merges pages into mListData on the main thread for a LikeMeListAdapter. Opening an
 * entry clears its new flag, both locally and by a request. Leaving by the back key or the back
 * button stores in shared preferences, under "newFindMe", whether any loaded entry is still
 * flagged new.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.jd.mutao.adapter.LikeMeListAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.FriendListData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;

import java.util.ArrayList;
import java.util.List;

public class LikeMeActivity extends BaseActivity implements View.OnClickListener,ResponseListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener
{

	private ImageView mErrImageView;
	private TextView mErrTextView;
	private TextView mTitle;
	private RelativeLayout mTitleBar;
	private PullToRefreshView mPullToRefreshView;
	private View mErrView;
	private ListView mListView;
	private List<Object> mListData;
	private LikeMeListAdapter mAdapter;
	
	/**
	 * The 1-based page to request next. It is reset by a header pull and by a successful flag 45
	 * reply, and advanced by a footer pull while it is below mTotalPage.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page count from the last successful flag 40 reply. It is 0 before any data, so an early
	 * footer pull just ends the refresh.
	 */
	private int mTotalPage = 0;
	
	@Override
	protected void initView() {
		setTitleBar();
		setErrView();
		setListView();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initView looks up its views.
		setContentView(R.layout.activity_like_me);
		super.onCreate(savedInstanceState);

		// The listener is registered once here and removed only in onDestroy, so it stays
		// registered while the activity is paused or stopped.
		RequestProtocal.registerListener(this);
		RequestLikeMeList();
	}
	
	private void setTitleBar(){
		mTitleBar = (RelativeLayout) findViewById(R.id.activity_like_me_title_bar);
		mTitle = (TextView) mTitleBar.findViewById(R.id.layout_title_text);
		mTitle.setText("钟情我的");
		
		ImageButton back = (ImageButton)mTitleBar.findViewById(R.id.layout_main_title_bar_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		ImageView menu = (ImageView)mTitleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
		menu.setVisibility(View.GONE);
	}

	private void setErrView(){
		mErrView = findViewById(R.id.activity_like_me_err);
		mErrImageView = (ImageView)mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView)mErrView.findViewById(R.id.layout_err_text);
		mErrImageView.setOnClickListener(this);
	}
	
	private void setListView(){
		mListView = (ListView)findViewById(R.id.activity_like_me_listview);
		mListView.setOnItemClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_like_me_pulltorefreshview);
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
		// Redraws rows on return, so an entry whose new flag was cleared in onItemClick shows the
		// change after coming back from the detail screen.
		if(mAdapter!=null){
			mAdapter.refreshList();
		}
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
		RequestProtocal.unRegisterListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The new-entry state is saved before the default back handling runs and finishes the
			// activity.
			setNewFriendState();
		}
		return super.onKeyDown(keyCode, event);
	}

	// remembers whether any entry in the list is still marked as new
	private void setNewFriendState(){
		// Example: flags [0, 1, 0] set "newFindMe" true at i = 1 and stop the loop. All-zero
		// flags, an empty list, or no list at all write false.
		boolean isHasNew = false;
		SharedPreferences.Editor editor = SharedPreferencesWraper.getDefaultSharedPreferences().edit();
		if(mListData != null){
			for(int i=0; i<mListData.size(); i++){
				FriendListData.Friend.FriendList data = (FriendListData.Friend.FriendList)mListData.get(i);
				if(data.getNewFlag() == 1){
					isHasNew = true;
					editor.putBoolean("newFindMe", true);
					break;
				}
			}
		}
		if(!isHasNew){
			editor.putBoolean("newFindMe", false);
		}
		// The commit writes synchronously, so the stored value is set by the time the activity is
		// left.
		editor.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_err_imageview:
			// Tapping the error image retries the current page.
			RequestLikeMeList();
			break;

		case R.id.layout_main_title_bar_back_btn:
			// The back button saves the same state as the back key before leaving.
			setNewFriendState();
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void RequestLikeMeList(){
		// Shows a progress dialog and requests mCurrentPage. The dialog is closed in Response or
		// ErrorResponse.
		showProgressDialog("正在获取数据，请稍后……");
		RequestUitl.getInstance().RequestLikeMeList(mCurrentPage);
	}
	
	private void InitData(final FriendListData.Friend data){
		// The work is posted to the main looper so that the list and adapter only change on the UI
		// thread.
		Handler handler = new Handler(this.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mErrView.setVisibility(View.GONE);
				int index = 0;
				if(mListData == null){
					mListData = new ArrayList<Object>();
				}
				List<FriendListData.Friend.FriendList> new_list = data.getNewList();
				List<FriendListData.Friend.FriendList> list = data.getList();
				// new entries go first, followed by the regular list
				if(new_list != null&& new_list.size() > 0){
					List<Object> tmpList = new ArrayList<Object>();
					for(int i=0; i<new_list.size();i++){
						tmpList.add(new_list.get(i));
					}
					for(int i=0; i<list.size();i++){
						tmpList.add(list.get(i));
					}
					index = mListData.size() - 1;
					mListData = tmpList;
				}else{
					// The selection index is the last row held before the merge, keeping the
					// user's place after a page is appended.
					index = Math.max(mListData.size() - 1, 0);
					for(int i=0; i<list.size();i++){
						mListData.add(list.get(i));
					}
				}
				// The adapter is built once. Later pages reuse it with the merged list.
				if(mAdapter == null){
					mAdapter = new LikeMeListAdapter(LikeMeActivity.this, mListData);
					mListView.setAdapter(mAdapter);
				}else{
					mAdapter.setData(mListData);
					mAdapter.refreshList();
					mListView.setSelection(index);
				}
			}
		});
	}
	
	@Override
	public <T> void Response(int flag, final T response) {
		// Any reply ends the progress dialog and any pull animation before the flag is examined.
		dismissProgressDialog();
		RefreshComplete();
		switch (flag) {
		case 4:
		case 56:
			RequestUitl.getInstance().setErrdata(mErrTextView, flag);
			break;
		case 40:
			FriendListData data = (FriendListData)response;
			// Status 0 records the page count and merges a non-empty list. An empty list shows the
			// fixed message in the error view, and status 1 toasts the server's reason.
			if(data.getStatus() == 0){
				mTotalPage = data.getData().getPageCount();
				if(data.getData().getList().size() > 0){
					InitData(data.getData());
				}else{
					RequestUitl.getInstance().setErrdata(mErrTextView, "不是因为太丑，也不是不温柔，只是TA还在寻找你的路上而你就在TA身后!");
				}
			}else if(1 == data.getStatus()){
				MyToast.makeText(this, data.getFailedReason(), 5*1000).show();
			}
			break;
		case 42:
			ProtocalBodyBase base = (ProtocalBodyBase)response;
			if(base.getStatus() == 0){
				// The removed row is the one whose index the adapter recorded as clicked. The
				// removal runs on the UI thread, and the success toast is shown right after it is
				// posted.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListData.remove(mAdapter.getClickItemIndex());
						mAdapter.setData(mListData);
						mAdapter.refreshList();
					}
				});
				MyToast.makeText(this, "您已经成功添加好友！", 5*1000).show();
			}else if(1 == base.getStatus()){
				MyToast.makeText(this, base.getFailedReason(), 5*1000).show();
			}
			break;
		case 45:
			ProtocalBodyBase bodyBase = (ProtocalBodyBase)response;
			// On success the list restarts at page 1: it is cleared and refetched on the main
			// thread.
			if(bodyBase.getStatus() == 0){
				Handler handler = new Handler(this.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						mCurrentPage = 1;
						mListData.clear();
						RequestLikeMeList();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void ErrorResponse(int flag, VolleyError error) {
		dismissProgressDialog();
		RefreshComplete();
		RequestUitl.getInstance().setErrdata(mErrTextView, flag);
	}

	/**
	 * Both header and footer are completed, because either pull may have started the request.
	 */
	private void RefreshComplete(){
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing here makes the next InitData append page 1 onto an empty list.
		mCurrentPage = 1;
		if(mListData != null){
			mListData.clear();
		}
		RequestLikeMeList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: at page 2 of 3, page 3 is requested. At page 3 of 3, only the animation ends
		// and the last-page toast appears.
		if(mCurrentPage < mTotalPage){
			mCurrentPage += 1;
			RequestLikeMeList();
		}else{
			RefreshComplete();
			MyToast.makeText(this, "亲，已经是最后一页了哦！", 5000).show();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FriendListData.Friend.FriendList data = (FriendListData.Friend.FriendList)mListData.get(position);	
		// The local flag is cleared before the request, so setNewFriendState and the row redraw in
		// onResume already treat this entry as seen.
		data.setNewFlag(0);
		// The server is told by friend pin and message id, sent as a decimal string of the id's
		// int value.
		RequestUitl.getInstance().RequestSetFindMeNewState(data.getFriendPin(),String.valueOf(data.getMsgId().intValue()));
		Intent intent = new Intent();
		intent.setClass(this, FellInLovePersonalDetailActivity.class);
		intent.putExtra("friendPin", data.getFriendPin());
		startActivity(intent);
	}

}
