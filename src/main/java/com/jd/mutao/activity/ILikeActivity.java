/*
 * Shows a paged list of FriendListData entries, fetched by page number through RequestUitl, with
 * pull-down reload and pull-up paging. Results come back through the Response and ErrorResponse
 * callbacks. The activity is registered with RequestProtocal while it is resumed and unregistered
 * in onPause. InitData merges each page into mListData on the main thread and feeds it to an
 * ILikeListAdapter. The fields mCurrentPage and mTotalPage decide which page a footer pull asks
 * for next. A tap on a row opens FellInLovePersonalDetailActivity with that entry's friend pin.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.ILikeListAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.FriendListData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;

import java.util.ArrayList;
import java.util.List;

public class ILikeActivity extends BaseActivity implements View.OnClickListener, ResponseListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{

	private ImageView mErrImageView;
	private TextView mErrTextView;
	private TextView mTitle;
	private RelativeLayout mTitleBar;
	private PullToRefreshView mPullToRefreshView;
	private View mErrView;
	private ListView mListView;
	private List<Object> mListData;
	private ILikeListAdapter mAdapter;
	
	/**
	 * The 1-based page that the next request asks for. A header pull and a successful flag 44
	 * response reset it to 1, and a footer pull raises it while it is below mTotalPage.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page count from the last successful flag 39 response. It stays 0 until then, so a footer
	 * pull before any data arrives only ends the refresh and shows the last-page toast.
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
		// The layout is set first so that the findViewById calls in initView have views to find.
		setContentView(R.layout.activity_i_like);
		super.onCreate(savedInstanceState);
		
		// The listener is registered before the first request is sent, so this activity's Response
		// can receive the reply.
		RequestProtocal.registerListener(this);
		RequestILikeList();
	}
	
	private void setTitleBar(){
		mTitleBar = (RelativeLayout) findViewById(R.id.activity_i_like_title_bar);
		mTitle = (TextView) mTitleBar.findViewById(R.id.layout_title_text);
		mTitle.setText("我的钟情");
		
		ImageButton back = (ImageButton)mTitleBar.findViewById(R.id.layout_main_title_bar_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		ImageView menu = (ImageView)mTitleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
		menu.setVisibility(View.GONE);
	}
	
	private void setErrView(){
		mErrView = findViewById(R.id.activity_i_like_err);
		mErrImageView = (ImageView)mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView)mErrView.findViewById(R.id.layout_err_text);
		mErrImageView.setOnClickListener(this);
	}
	
	private void setListView(){
		mListView = (ListView)findViewById(R.id.activity_i_like_listview);
		mListView.setOnItemClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_i_like_pulltorefreshview);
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
		// This pairs with the unregister in onPause, so the activity listens again each time it
		// returns to the foreground.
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
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_err_imageview:
			// Tapping the error image retries the request for the current page.
			RequestILikeList();
			break;

		case R.id.layout_main_title_bar_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void RequestILikeList(){
		// Shows a progress dialog, then requests mCurrentPage. The dialog is dismissed in Response
		// or ErrorResponse.
		showProgressDialog("正在获取数据，请稍后……");
		RequestUitl.getInstance().RequestILikeList(mCurrentPage);
	}
	
	private void InitData(final FriendListData.Friend data){
		// The update is posted to the main looper so that views and the adapter are only changed
		// on the UI thread.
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
				if(new_list != null && new_list.size() > 0){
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
					// In both branches index is the last row before the merge, so after a page is
					// appended the selection lands near where the user was scrolled.
					index = Math.max(mListData.size() - 1, 0);
					for(int i=0; i<list.size();i++){
						mListData.add(list.get(i));
					}
				}
				// The adapter is created on the first data only. Later pages hand the merged list
				// to the same adapter and redraw it.
				if(mAdapter == null){
					mAdapter = new ILikeListAdapter(ILikeActivity.this, mListData);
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
		// Every reply, whatever its flag, ends the progress dialog and any pull animation.
		dismissProgressDialog();
		RefreshComplete();
		switch (flag) {
		case 4:
		case 56:
			RequestUitl.getInstance().setErrdata(mErrTextView, flag);
			break;
		case 39:
			FriendListData data = (FriendListData)response;
			// Status 0 is success. A non-empty list is merged. An empty list shows the fixed text
			// in the error view instead, and status 1 shows the server's failure reason in a
			// toast.
			if(data.getStatus() == 0){
				mTotalPage = data.getData().getPageCount();
				if(data.getData().getList().size() > 0){
					InitData(data.getData());
				}else{
					RequestUitl.getInstance().setErrdata(mErrTextView, "还没为您推荐一个让您一见钟情的人，我们会继续努力");
				}
			}else if(1 == data.getStatus()){
				MyToast.makeText(this, data.getFailedReason(), 5*1000).show();
			}
			break;
		case 44:
			ProtocalBodyBase bodyBase = (ProtocalBodyBase)response;
			// On success the list is reloaded from page 1 on the main thread.
			if(bodyBase.getStatus() == 0){
				Handler handler = new Handler(this.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						mCurrentPage = 1;
						mListData.clear();
						RequestILikeList();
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
	
	private void RefreshComplete(){
		// Both header and footer animations are finished, because the callers do not track which
		// pull started the request.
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
		// Clearing the data here means the following InitData appends the new page onto an empty
		// list.
		mCurrentPage = 1;
		if(mListData != null){
			mListData.clear();
		}
		RequestILikeList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with mCurrentPage 2 and mTotalPage 3, page 3 is requested. The next pull finds
		// 3 < 3 false, so it only finishes the animation and shows the last-page toast.
		if(mCurrentPage < mTotalPage){
			mCurrentPage += 1;
			RequestILikeList();
		}else{
			RefreshComplete();
			MyToast.makeText(this, "亲，已经是最后一页了哦！", 5000).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, FellInLovePersonalDetailActivity.class);
		// The position is used directly as an index into mListData, so the adapter must show the
		// same list in the same order.
		intent.putExtra("friendPin", ((FriendListData.Friend.FriendList)mListData.get(position)).getFriendPin());
		startActivity(intent);
	}

}
