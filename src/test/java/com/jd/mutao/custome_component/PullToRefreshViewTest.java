/*
 * Pulls a PullToRefreshView that wraps a two-item ListView down and up, by feeding it synthetic
 * touch sequences. It checks that each pull calls the matching listener once and shows the header.
 * It checks that a second pull during a refresh is ignored. It checks that each complete call puts
 * the header back at its hidden margin. The listeners only count calls into fields that the
 * assertions read.
 */
package com.jd.mutao.custome_component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
	private int mHeaderCalls;
	private int mFooterCalls;

	@Test
	public void pullsCallListenersUntilComplete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshView view = new PullToRefreshView(activity, null);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The ListView is added by hand and not inflated, so onFinishInflate is called directly
		// for the view to take up its child as it would after inflation.
		view.onFinishInflate(); // as LayoutInflater does after adding the ListView
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		// The listeners are set after the first idle, so layout cannot trigger a call before the
		// drags begin.
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView v) {
				mHeaderCalls++;
			}
		});
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView v) {
				mFooterCalls++;
			}
		});
		// Child 0 is taken as the header, and its top margin before any drag is the hidden
		// position used by every later check.
		ViewGroup.MarginLayoutParams header = (ViewGroup.MarginLayoutParams) view.getChildAt(0).getLayoutParams();
		int hidden = header.topMargin;

		drag(view, 300);
		assertEquals(1, mHeaderCalls);
		assertEquals(0, header.topMargin);
		// A second pull while the header refresh is still running adds no call, so mHeaderCalls
		// stays at 1.
		drag(view, 300); // still refreshing: no second call
		assertEquals(1, mHeaderCalls);
		view.onHeaderRefreshComplete();
		assertEquals(hidden, header.topMargin);

		// A negative distance drags upward, which triggers the footer listener rather than the
		// header.
		drag(view, -300);
		assertEquals(1, mFooterCalls);
		view.onFooterRefreshComplete();
		assertEquals(hidden, header.topMargin);
		// After both refreshes are complete, a new downward pull calls the header listener again,
		// bringing the count to 2.
		drag(view, 300);
		assertEquals(2, mHeaderCalls);
	}

	/**
	 * Sends DOWN at y = 200, then 15 MOVE events 10 ms apart, then UP at 200 ms. For distance 300,
	 * step i lands at 200 + 20i, so the last MOVE and the UP are both at 500.
	 */
	private void drag(PullToRefreshView view, int distance) {
		long t = SystemClock.uptimeMillis();
		int y = 200;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 15; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + distance * i / 15, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + distance, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
