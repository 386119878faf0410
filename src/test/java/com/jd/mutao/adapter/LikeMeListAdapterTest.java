/*
 * Checks that accepting a friend request from a like-me row queues an accept request carrying that
 * row's data. Two rows are built against the test backend and shown in a real ListView. The second
 * row's message view is clicked, and then the dialog's right button. The queued message is then
 * found by walking the main looper's queue rather than by running it.
 */
package com.jd.mutao.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.ListView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestType;
import com.jd.mutao.protocaldata.FriendListData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import replacement.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LikeMeListAdapterTest {

	// LikeMeActivity removes row getClickItemIndex() when the answer to 42 arrives
	@Test
	public void acceptSends42ForTheClickedRow() throws Exception {
		// The backend has to be started before the rows are built, because row() asks it for an
		// image URL.
		BackendServer backend = TestApp.start();
		TestApp.signIn("xiaotao");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> rows = new ArrayList<Object>();
		rows.add(row(backend, "dalin", 7));
		rows.add(row(backend, "ajie", 1));
		LikeMeListAdapter adapter = new LikeMeListAdapter(activity, rows);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Idling the main looper lets the ListView lay out, so getChildAt(1) returns the second
		// row's view instead of null.
		shadowOf(Looper.getMainLooper()).idle();

		list.getChildAt(1).findViewById(R.id.layout_like_me_listview_item_message).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No idle follows this click, so the request the adapter posts is still waiting in the
		// queue when queued() looks for it.
		dialog.findViewById(R.id.layout_alert_message_dialog_button_right).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(1, adapter.getClickItemIndex());
		Message sent = queued(RequestType.REQUEST_ACCEPT_FRIEND);
		assertNotNull(sent);
		assertEquals("ajie", sent.getData().getString("friendPin"));
		// The row built for "ajie" was given msgId 1, so this checks that the clicked row's id is
		// sent and not the first row's 7.
		assertEquals(1, sent.getData().getInt("msgId"));
	}

	/**
	 * Every field but pin and msgId is the same for each row, so only those two can tell the rows
	 * apart in the sent request.
	 */
	private static FriendListData.Friend.FriendList row(BackendServer backend, String pin, int msgId) {
		FriendListData.Friend.FriendList row = new FriendListData.Friend.FriendList();
		row.setFriendPin(pin);
		row.setNickname(pin);
		row.setImgUrl(backend.img("photo1.png"));
		row.setAge(28);
		row.setAddress(0);
		row.setMsg("你好，想认识一下");
		row.setMsgId(msgId);
		row.setNewFlag(1);
		return row;
	}

	// the request waiting in the main looper for RequestHandler
	private static Message queued(int what) throws Exception {
		// Reflection on these private fields reads the queue's pending messages as a linked list,
		// starting at mMessages and following each message's next.
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		Message m = (Message) head.get(Looper.getMainLooper().getQueue());
		// Matching on both target and what skips any other messages the framework has posted to
		// the same looper; the result is null if none match.
		while (m != null && !(m.getTarget() == RequestHandler.instance() && m.what == what)) {
			m = (Message) next.get(m);
		}
		return m;
	}
}
