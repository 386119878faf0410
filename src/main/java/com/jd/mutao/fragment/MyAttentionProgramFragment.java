/*
 * Lists the programs the user follows, paged and pull-to-refresh, loaded through
 * RequestUitl.RequestMyFouseActivity(page) and answered via Response once registered with
 * RequestProtocal. Registration is added in onResume, onShow and onActivityResult and removed in
 * onPause and onHide. A header pull, a show or a return from the detail screen restarts at page 1
 * with cleared rows. A footer pull fetches the next page until mTotalPage is reached. A status-0
 * reply for id 35 sets the page count and passes the data to InitData, which updates mListData and
 * the adapter on the main thread.
 */
package com.jd.mutao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.activity.ProgramDetailActivity;
import com.jd.mutao.adapter.ProgramPullToRefreshListviewAdapter;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.custome_component.PullToRefreshView;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.ProgramListData;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionProgramFragment extends BaseFragment implements ResponseListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

	private View mFragmentView;
	
	/**
	 * Adapter rows, null before the first page. InitData adds only
	 * ProgramListData.ProgramData.ListData items, which onItemClick relies on when casting.
	 */
	private List<Object> mListData;
	
	private ProgramPullToRefreshListviewAdapter mAdapter;
	
	private ListView mListView;
	
	private PullToRefreshView mPullToRefreshView;
	
	private boolean mIsInit = false;
	
	/**
	 * Page the next request uses, starting at 1; only onFooterRefresh increments it.
	 */
	private int mCurrentPage = 1;
	
	/**
	 * Total pages from the last status-0 reply. A footer pull before any reply finds 1 < 0 false
	 * and shows the last-page toast.
	 */
	private int mTotalPage = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_my_program, container,false);
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears and resets before registering and reloading, so the list restarts at page 1 after
		// the detail screen returns.
		mCurrentPage = 1;
		if (mListData != null) {
			mListData.clear();
		}
		RequestProtocal.registerListener(this);
		RequestMyFouseActivity();
	}

	@Override
	public Bundle getData() {
		return null;
	}
	
	@Override
	protected void initView() {
		setErrView();
		setListview();
	}

	private void setListview() {
		mListView = (ListView) mFragmentView.findViewById(R.id.activity_my_territory_program_listview);
		mListView.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) mFragmentView.findViewById(R.id.activity_my_territory_my_program_pulltorefreshview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	private View mErrView;
	private ImageView mErrImageView;
	private TextView mErrTextView;
	
	private void setErrView() {
		mErrView = (View) mFragmentView.findViewById(R.id.fragment_my_program_err);
		mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
		mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);
		// onClick retries the current page when this image is tapped.
		mErrImageView.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.layout_err_imageview:
			RequestMyFouseActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops delivery while paused, to be re-registered in onResume or onShow.
		RequestProtocal.unRegisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		RequestProtocal.registerListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used as a direct index into mListData.
		ProgramListData.ProgramData.ListData mListData2 = (ProgramListData.ProgramData.ListData) mListData.get(position);
		int activityId = mListData2.getActivityId();
		Intent intent = new Intent();
		intent.setClass(mActivity, ProgramDetailActivity.class);
		// activityId is the extra the detail screen receives; request code 1 is used for the
		// result.
		intent.putExtra("activityId", activityId);
		((Activity) mActivity).startActivityForResult(intent, 1);
	}
	
	private void RefreshComplete() {
		// Ends both indicators on the main thread, since either a header or a footer pull may be
		// in progress.
		Handler handler = new Handler(mActivity.getMainLooper());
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
		
		mCurrentPage = 1;
		if (mListData != null) {
			mListData.clear();
		}
		RequestMyFouseActivity();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// E.g. mTotalPage 2: the first footer pull requests page 2, the next finds 2 < 2 false and
		// shows the last-page toast.
		if (mCurrentPage < mTotalPage) {
			mCurrentPage++;
			RequestMyFouseActivity();
		} else {
			RefreshComplete();
			MyToast.makeText(getActivity(), "亲，已经是最后一页了哦！", 5000L).show();
		}
	}
	
	private void RequestMyFouseActivity() {
		showProgressDialog("正在获取数据，请稍后……");
		RequestUitl.getInstance().RequestMyFouseActivity(mCurrentPage);
	}

	private void InitData(final ProgramListData.ProgramData data) {
		// The merge runs on the main thread, and mListData is created here if no page has arrived
		// yet.
		Handler handler = new Handler(mActivity.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				mErrView.setVisibility(View.GONE);
				if (mListData == null) {
					mListData = new ArrayList<Object>();
				}
				List<ProgramListData.ProgramData.ListData> new_list = data.getNewList();
				List<ProgramListData.ProgramData.ListData> list = data.getList();
				// A non-empty new list makes a fresh list of new items then page items, which
				// replaces mListData. Otherwise page items are appended: 10 rows plus a 10-row
				// page give 20.
				if (new_list != null && new_list.size() > 0) {
					List<Object> tmpList = new ArrayList<Object>();
					for (int i = 0; i < new_list.size(); i++) {
						tmpList.add(new_list.get(i));
					}
					
					for (int i = 0; i < list.size(); i++) {
						tmpList.add(list.get(i));
					}
					mListData = tmpList;
				} else {
					for (int i = 0; i < list.size(); i++) {
						mListData.add(list.get(i));
					}
				}
				
				// The first page creates and attaches the adapter; later pages pass it the
				// possibly replaced list and refresh it.
				if(mAdapter == null) {
					mAdapter = new ProgramPullToRefreshListviewAdapter(mActivity, mListData);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setData(mListData);
					mAdapter.refreshList();
				}
			}
		});
	}
	
	@Override
	public <T> void Response(int responcdID, T data) {
		// Both callbacks first dismiss the dialog and end the refresh indicators.
		dismissProgressDialog();
		RefreshComplete();
		switch (responcdID) {
		case 4:
		case 56:
			RequestUitl.getInstance().setErrdata(mErrTextView, responcdID);
			break;
		// Status 0 sets mTotalPage even when the list is empty, in which case a "not followed any
		// activities yet" message is set. Status 1 toasts the failure reason.
		case 35:
			ProgramListData programListData = (ProgramListData) data;
			if (programListData.getStatus() == 0) {
				mTotalPage = programListData.getData().getPageCount();
				if(programListData.getData().getList().size() > 0){
				InitData(programListData.getData());
				} else {
					RequestUitl.getInstance().setErrdata(mErrTextView, "您还没关注过活动");
				}
			} else if (1 == programListData.getStatus()) {
				MyToast.makeText(getActivity(), programListData.getFailedReason(), 5000L).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void ErrorResponse(int responcdID, VolleyError error) {
		dismissProgressDialog();
		RefreshComplete();
		// Network errors set an id-based message in the error view.
		RequestUitl.getInstance().setErrdata(mErrTextView, responcdID);
	}

	@Override
	public void onShow() {
		RequestProtocal.registerListener(this);
		// Each show reloads the first page after registering.
		mCurrentPage = 1;
		if(mListData != null){
			mListData.clear();
		}
		RequestMyFouseActivity();
	}

	@Override
	public void onHide() {
		// Hidden fragments stop receiving replies.
		RequestProtocal.unRegisterListener(this);
	}

}
