/*
 * Drives the height wheel inside a MutaoCustomeSelectDialog, with an offset of 2 and four values.
 * It preselects one value, scrolls near another, and releases the touch so the wheel snaps. It
 * then checks the listener, the view's getters and the positive button's callback. The listener
 * and the button write into the test's fields, and the assertions read those fields.
 */
package com.jd.mutao.custome_component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jd.mutao.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonSelectViewTest {
	private static final String[] HEIGHT = { "150", "160", "170", "180" };
	private int mSelectedIndex = -1;
	private String mSelectedItem;
	private String mSaved;

	// MyTerritoryPersonalDetailActivity's height wheel: offset 2, preselect, scroll, confirm
	@Test
	public void wheelGivesChosenIndexAndItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous button listener reach the view, which only exists
		// after create() has returned.
		final CommonSelectView[] holder = new CommonSelectView[1];
		MutaoCustomeSelectDialog dialog = new MutaoCustomeSelectDialog.Builder(activity).setTitle("身高")
				.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int id) {
						mSaved = holder[0].getSeletedItem();
					}
				}).create();
		CommonSelectView view = (CommonSelectView) dialog.findViewById(R.id.layout_common_select_view);
		holder[0] = view;
		// The offset has to be set before setDataList, as the dialog code named in the comment
		// above does.
		view.setOffSet(2);
		view.setDataList(Arrays.asList(HEIGHT));
		view.setOnWheelViewListener(new CommonSelectView.OnWheelViewListener() {
			public void onSelected(int selectedIndex, String item) {
				// The listener's index counts the offset padding rows, so removing 2 gives the
				// data index. The getters below already report it without the offset.
				mSelectedIndex = selectedIndex - 2;
				mSelectedItem = item;
			}
		});

		view.setSeletion(1);
		assertEquals(1, view.getSeletedIndex());
		assertEquals("160", view.getSeletedItem());

		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		int row = ((ViewGroup) view.getChildAt(0)).getChildAt(0).getHeight();
		// With an offset of 2, the visible height is 2 + 1 + 2 = 5 rows.
		assertEquals(5 * row, view.getHeight());
		// the wheel stops a little short of the fourth item: it snaps to it
		view.scrollTo(0, 3 * row - row / 3);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		// The snap-back runs from posted callbacks, so the looper is advanced by 200 ms of clock
		// time for them to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		assertEquals(3, mSelectedIndex);
		assertEquals("180", mSelectedItem);
		assertEquals(3, view.getSeletedIndex());
		// The right button runs the positive listener, which reads the view's current item into
		// mSaved.
		dialog.findViewById(R.id.layout_common_select_button_right).performClick();
		assertEquals("180", mSaved);
	}
}
