/*
 * ListView with a header row holding a progress bar and tip text that loads older messages. When a
 * touch ends lower than it began and the first row is visible, it calls the OnRefreshListener with
 * the header and shows the progress. The state stays REFRESHING until the caller calls
 * onRefreshComplete, which hides the header's contents again.
 */
package com.jd.thirdpart.im.ui.foreground.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.mutao.R;

/**
 * 上拉刷新历史消息控件，在listview的顶部
 */

public class PullUpListView extends ListView {

	private static final String TAG = "listview";

	private final static int REFRESHING = 0;
	private final static int DONE = 1;

	private LayoutInflater inflater;
	private LinearLayout headerView;

	private TextView tipsTextview;
	private ProgressBar progressBar;

	private final float DISTANCE = -50.0F;

	private int state;

	private OnRefreshListener refreshListener;

	public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullUpListView(Context context) {
		super(context);
		init(context);
	}

	// 用来保存上一次触屏的Y坐标值，与当前点击的Y坐标值一起，计算出拖动的距离
	private float lastY;

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		// Inflated without a parent; the progress bar and tip text are looked up inside it next.
		headerView = (LinearLayout) inflater.inflate(R.layout.jd_dongdong_sdk_pulluplistview_foot, null);

		progressBar = (ProgressBar) headerView.findViewById(R.id.jd_dongdong_sdk_pb_pullup_listview_foot_ProgressBar);
		tipsTextview = (TextView) headerView.findViewById(R.id.jd_dongdong_sdk_tv_pullup_listview_foot_tips_tv);

		// Added as a non-selectable header during construction, which keeps it ahead of any
		// setAdapter call as older ListView versions require.
		addHeaderView(headerView, null, false);

		// 初始化状态
		state = DONE;
		// Starts in DONE so the progress bar and tip are hidden until the first refresh.
		changeheaderViewByState();
	}

	/**
	 * 当屏幕被touch时 会由ViewGroup分发到对应的View就是ListView
	 * 
	 * @param ev
	 * @return 返回true就代表ListView已经消耗MotionEvent
	 * 
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// The DOWN position is the reference for measuring the drag on release.
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			// E.g. down at y=100 and up at y=160 gives deltaY 60, which triggers a refresh when
			// row 0 is visible; up at y=80 gives -20 and does nothing.
			float deltaY = ev.getY() - lastY;
			// 手指离开屏幕，在第一个条目可见且向下拖动的情况下触发刷新
			if (deltaY > 0 && this.getFirstVisiblePosition() == 0) {
				// The listener is notified before the header switches to its loading look.
				onRefresh(headerView);
				state = REFRESHING;
				changeheaderViewByState();
			}
			break;

		default:
			break;
		}
		// Always passed on so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * 当状态改变的时候 需要对应 改变界面效果（ListView的头，也就是headerView需要改变）
	 */
	private void changeheaderViewByState() {
		switch (state) {

		case REFRESHING:// 正在刷新状态，这时候手指已经离开屏幕
			// 显示正在刷新的进度条
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setVisibility(View.VISIBLE);
			break;
		case DONE:// 刷新完毕！
			// 隐藏进度条
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Call when loading finishes to hide the progress bar and tip.
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeheaderViewByState();
	}

	/**
	 * 向外对外公布刷新的监听 这里使用了接口的设计模式
	 * 
	 * @param refreshListener
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新的监听，由其他控件来实现这个接口
	 * 
	 * */
	public interface OnRefreshListener {
		public void onRefresh(View headerView);
	}

	private void onRefresh(View headerView) {
		// 调用onRefresh方法，由其他控件来实现onRefresh()
		if (refreshListener != null) {
			refreshListener.onRefresh(headerView);
		}

	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void removeFooter() {
		if (headerView != null) {
			// Takes the header row out of the list; later state changes still update its now
			// detached views.
			removeHeaderView(headerView);
		}
	}

}
