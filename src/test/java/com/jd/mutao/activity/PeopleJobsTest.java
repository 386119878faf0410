/*
 * Drives the app's second tab under Robolectric against a backend that is started again before
 * each test. Each test signs a user in, builds MainActivity, switches to tab 2 and waits for the
 * recommendations. It then clicks, swipes or types through the real views and checks both the
 * screens and the backend state. tab2 and menu chain together. open turns the intent that the last
 * screen started into a built activity, so a screen can only be reached after the click that
 * starts it. Dialogs and toasts are read back through Robolectric's latest-dialog and latest-toast
 * shadows, so each check sees whatever was shown most recently.
 */
package com.jd.mutao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.custome_component.CommentPostWall;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import replacement.BackendServer;
import replacement.BackendState;

/** Tab 2: recommended people, likes, profiles, impressions, the like lists and friends. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
	/**
	 * Backend handle returned by TestApp.start and replaced before every test. Tests both seed its
	 * state and check it directly.
	 */
	private BackendServer mBackend;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from whatever state TestApp.start builds
		// rather than from an earlier test's changes.
		mBackend = TestApp.start();
	}

	// xiaotao's settings (men of Beijing, 24–35, 170–190 cm) leave out ajie (Guangzhou) and dalin (a friend)
	@Test
	public void swipeThroughRecommendedPeople() throws Exception {
		Activity main = tab2("xiaotao");
		// The flipper holds one page per recommended person, so two pages means exactly two people
		// passed the filter.
		assertEquals(2, ((ViewFlipper) main.findViewById(R.id.fragment_fellinlove_viewflipper)).getChildCount());
		assertEquals("阿明", shown(main, R.id.fragment_fellinlove_name));
		assertEquals("TA和你在同一座城市：爱跑步的老师", shown(main, R.id.fragment_fellinlove_introduction));

		// After the swipe the flipper's current view is the second person, and every later read
		// through current or shown goes to that page.
		swipeLeft(main);
		assertEquals("小峰", shown(main, R.id.fragment_fellinlove_name));
		// The profile view on the current page starts an activity whose friendPin extra is the pin
		// of the person shown.
		current(main, R.id.fragment_fellinlove_profile).performClick();
		assertEquals("xiaofeng", shadowOf(main).getNextStartedActivity().getStringExtra("friendPin"));
	}

	// the settings (31/32) decide: a province takes its cities
	@Test
	public void recommendationsFollowTheSettings() throws Exception {
		// The filter is changed on the backend before the screen is built, so the first
		// recommendation fetch made inside tab2 already uses the new address.
		mBackend.state().user("aming").filter.address = 3;
		Activity main = tab2("aming");
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.fragment_fellinlove_viewflipper)).getChildCount());
		assertEquals("阿杰", shown(main, R.id.fragment_fellinlove_name));
	}

	// a like message to the person shown; one over 100 characters is refused by the dialog, a second like by the server
	@Test
	public void sendLikeToThePersonShown() throws Exception {
		Activity main = tab2("xiaotao");
		current(main, R.id.fragment_fellinlove_zhongqin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// new char[101] holds 101 NUL characters, and each one is replaced, which gives 101 copies
		// of one character: one more than the 100 the toast names.
		send(dialog, new String(new char[101]).replace('\0', '好'));
		awaitToast("最多只能输入100个字符");
		// The refused message leaves the dialog open, so the same dialog object can be used again
		// for the valid message.
		assertTrue(dialog.isShowing());
		send(dialog, "周末一起去爬山吗");
		awaitToast("您的邀请已经成功发送！");
		// pending fails the test unless the request from xiaotao to aming is still in the pending
		// state and carries this text.
		assertEquals("周末一起去爬山吗", pending("xiaotao", "aming").msg);

		// A second like to the same person opens a new dialog. The server refuses it, and the
		// toast says so.
		current(main, R.id.fragment_fellinlove_zhongqin).performClick();
		send(ShadowDialog.getLatestDialog(), "再问一次");
		awaitToast("您已经钟情过TA了，请等待TA的回应");
	}

	// a friend's profile (from the friends list); an impression once, then it shows on the wall
	@Test
	public void giveAFriendAnImpression() throws Exception {
		// Menu item 2 is 两情相悦, the friends list. The first row is xiaotao's friend from the
		// backend's starting state.
		Activity friends = menu(tab2("xiaotao"), 2, WeBelongActivity.class);
		row(friends, R.id.activity_we_belong_listview, 0).findViewById(R.id.layout_we_belong_listview_item_image).performClick();
		// open asserts that the avatar click started the personal detail screen, and builds it
		// with that same intent.
		Activity profile = open(friends, FellInLovePersonalDetailActivity.class);
		// The profile arrives asynchronously. The test waits for the nickname before it reads the
		// education and wall fields, which come with it.
		TestApp.idleUntil(() -> "大林".equals(text(profile, R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_nickname_content)));
		assertEquals("硕士", text(profile, R.id.activity_fell_in_love_personal_detail_basic_introduce_layout_education_content));
		assertEquals("暂无评价", text(profile, R.id.activity_fell_in_love_personal_detail_self_introduce_post_wall_text));

		View comment = profile.findViewById(R.id.activity_fell_in_love_personal_detail_comment);
		// The comment button is visible on a friend's profile. For the non-friend in
		// addAFriendFromTheProfile it is GONE.
		assertEquals(View.VISIBLE, comment.getVisibility());
		comment.performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.layout_edit_dialog_editor)).setText("靠谱的队长");
		// The right button confirms the edit dialog, which sends the impression.
		input.findViewById(R.id.layout_edit_dialog_button_right).performClick();
		CommentPostWall wall = (CommentPostWall) profile.findViewById(R.id.activity_fell_in_love_personal_detail_self_introduce_post_wall);
		// The wall fills in place without the profile being reopened, so the test waits for its
		// single entry.
		TestApp.idleUntil(() -> wall.getList().size() == 1);
		assertEquals("靠谱的队长", ((TextView) wall.getList().get(0)).getText().toString());
		// After one impression the button hides, so a friend can give an impression only once from
		// this screen.
		assertEquals(View.GONE, comment.getVisibility());
		// The backend records the giver's pin on the first impression stored for dalin.
		assertEquals("xiaotao", mBackend.state().user("dalin").impressions.get(0).fromPin);
	}

	// from a recommended person's profile, "钟情TA" sends a like
	@Test
	public void addAFriendFromTheProfile() throws Exception {
		Activity main = tab2("xiaotao");
		current(main, R.id.fragment_fellinlove_profile).performClick();
		Activity profile = open(main, FellInLovePersonalDetailActivity.class);
		View add = profile.findViewById(R.id.activity_fell_in_love_personal_detail_bottom_bar_left);
		// The add button becomes visible only once the profile data is loaded, so the test waits
		// before it can click it.
		TestApp.idleUntil(() -> add.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, profile.findViewById(R.id.activity_fell_in_love_personal_detail_comment).getVisibility());

		add.performClick();
		send(ShadowDialog.getLatestDialog(), "你好，我是小桃");
		awaitToast("您的邀请已经成功发送！");
		assertEquals("你好，我是小桃", pending("xiaotao", "aming").msg);
	}

	// ajie's like to xiaotao, withdrawn from "我的钟情": it leaves xiaotao's "钟情我的"
	@Test
	public void cancelALike() throws Exception {
		// Menu item 0 is 我的钟情. ajie's first row is his seeded like to xiaotao.
		Activity iLike = menu(tab2("ajie"), 0, ILikeActivity.class);
		TextView message = (TextView) row(iLike, R.id.activity_i_like_listview, 0).findViewById(R.id.layout_i_like_listview_item_message);
		assertEquals("你对TA说：你好，想认识一下", message.getText().toString());
		// Tapping the message opens a confirm dialog, and its right button withdraws the like.
		message.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_message_dialog_button_right).performClick();
		// An emptied list shows the error view rather than an empty list.
		TestApp.idleUntil(() -> iLike.findViewById(R.id.activity_i_like_err).getVisibility() == View.VISIBLE);
		// the emptied list's last row is neither seen nor tapped under the error text
		assertTrue(iLike.findViewById(R.id.activity_i_like_err).isOpaque());
		// The last dialog is remembered so that a press where the removed row was can be shown to
		// open nothing new. The same object must still be the latest dialog.
		Dialog last = ShadowDialog.getLatestDialog();
		TestApp.press(iLike, message, Duration.ZERO);
		assertSame(last, ShadowDialog.getLatestDialog());

		// The same test signs in as xiaotao. 钟情我的 then has no rows, because the withdrawn like no
		// longer reaches her.
		Activity likeMe = menu(tab2("xiaotao"), 1, LikeMeActivity.class);
		TestApp.idleUntil(() -> likeMe.findViewById(R.id.activity_like_me_err).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) likeMe.findViewById(R.id.activity_like_me_listview)).getCount());
	}

	// aming likes xiaotao; xiaotao accepts him (both are friends) and declines ajie
	@Test
	public void acceptAndDeclineLikes() throws Exception {
		// aming's current recommendation receives the like. The comment above the test says it
		// goes to xiaotao.
		current(tab2("aming"), R.id.fragment_fellinlove_zhongqin).performClick();
		send(ShadowDialog.getLatestDialog(), "一起晨跑吧");
		awaitToast("您的邀请已经成功发送！");

		Activity likeMe = menu(tab2("xiaotao"), 1, LikeMeActivity.class);
		ListView list = (ListView) likeMe.findViewById(R.id.activity_like_me_listview);
		// Row 1 is aming's new like and row 0 is ajie's earlier one. The rows are read by position
		// only after the list has laid them out.
		View aming = row(likeMe, R.id.activity_like_me_listview, 1);
		assertEquals("TA对你说：一起晨跑吧", ((TextView) aming.findViewById(R.id.layout_like_me_listview_item_message)).getText().toString());
		// The red mark flags a like that xiaotao has not yet handled.
		assertEquals(View.VISIBLE, aming.findViewById(R.id.layout_like_me_listview_item_red).getVisibility());
		aming.findViewById(R.id.layout_like_me_listview_item_message).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_message_dialog_button_right).performClick();
		awaitToast("您已经成功添加好友！");
		// Accepting removes aming's row, so the count drops from 2 to 1 and only ajie's row is
		// left at position 0.
		TestApp.idleUntil(() -> list.getCount() == 1);

		row(likeMe, R.id.activity_like_me_listview, 0).findViewById(R.id.layout_like_me_listview_item_message).performClick();
		// The left button of the same confirm dialog declines.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_message_dialog_button_left).performClick();
		TestApp.idleUntil(() -> likeMe.findViewById(R.id.activity_like_me_err).getVisibility() == View.VISIBLE);
		// The first stored request is expected to be the declined one and to have changed its
		// state to rejected.
		assertEquals("rejected", mBackend.state().requests.get(0).state);

		// aming's friends list, seen from his side: xiaotao appears first, marked as new.
		Activity friends = menu(tab2("aming"), 2, WeBelongActivity.class);
		View xiaotao = row(friends, R.id.activity_we_belong_listview, 0);
		assertTrue(((TextView) xiaotao.findViewById(R.id.layout_we_belong_listview_item_name)).getText().toString().startsWith("小桃"));
		assertEquals(View.VISIBLE, xiaotao.findViewById(R.id.layout_we_belong_listview_item_red).getVisibility());
	}

	// dalin's new friend xiaotao: her profile and event open, a long press offers delete (and opens no chat), delete
	@Test
	public void friendsListOpenAndDelete() throws Exception {
		Activity friends = menu(tab2("dalin"), 2, WeBelongActivity.class);
		View xiaotao = row(friends, R.id.activity_we_belong_listview, 0);
		TextView event = (TextView) xiaotao.findViewById(R.id.layout_we_belong_listview_item_program);
		// The row's event line names the event that xiaotao joined.
		assertEquals("TA 参加了活动：香山徒步", event.getText().toString());
		event.performClick();
		// Tapping the event starts its detail screen with activityId 1. The id defaults to 0, so
		// an extra that is missing fails the test.
		assertEquals(1, shadowOf(friends).getNextStartedActivity().getIntExtra("activityId", 0));
		xiaotao.findViewById(R.id.layout_we_belong_listview_item_image).performClick();
		assertEquals("xiaotao", shadowOf(friends).getNextStartedActivity().getStringExtra("friendPin"));
		// Opening the friend's profile clears the friendship's newFor list on the backend. The
		// test waits for that before the long press.
		TestApp.idleUntil(() -> mBackend.state().friendships.get(0).newFor.isEmpty());

		// The hold lasts the tap timeout plus the long-press timeout plus 100 ms. If those add up
		// to T, the press is T+100 ms, which is past the long-press threshold, so the list sees a
		// long press and not a tap.
		TestApp.press(friends, xiaotao.findViewById(R.id.layout_we_belong_listview_item_name),
				Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The long press must start no activity: no chat and no profile.
		assertNull(shadowOf(friends).getNextStartedActivity());
		// The row is looked up again after the long press, and its delete button must now be
		// visible.
		View delete = row(friends, R.id.activity_we_belong_listview, 0).findViewById(R.id.layout_we_belong_listview_item_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the platform AlertDialog confirms the deletion.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("您已成功删除该好友！");
		TestApp.idleUntil(() -> friends.findViewById(R.id.activity_we_belong_err).getVisibility() == View.VISIBLE);
		// The backend keeps no friendship for dalin once the list shows its error view.
		assertTrue(mBackend.state().friendshipsOf("dalin").isEmpty());
	}

	/** Signed in as pin, the main screen on tab 2 once its recommendations have arrived. */
	private static Activity tab2(String pin) throws InterruptedException {
		// Signs in as the given user, builds MainActivity, waits until tab 1 is selected and only
		// then clicks tab 2.
		TestApp.signIn(pin);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.fragment_fellinlove_viewflipper);
		TestApp.runUntil(() -> main.findViewById(R.id.layout_tab_bar_tab_1_rl).isSelected());
		main.findViewById(R.id.layout_tab_bar_tab_2_rl).performClick();
		// The tab counts as ready only when the flipper has a page, that page has a name view, and
		// the name is non-empty. An empty name counts as not yet loaded.
		TestApp.idleUntil(() -> flipper.getChildCount() > 0 && flipper.getCurrentView().findViewById(R.id.fragment_fellinlove_name) != null
				&& shown(main, R.id.fragment_fellinlove_name).length() > 0);
		return main;
	}

	/** Tab 2's title menu: item 0 我的钟情, 1 钟情我的 or 2 两情相悦 opens its screen. */
	private static Activity menu(Activity main, int item, Class<? extends Activity> screen) throws InterruptedException {
		// The pop menu button sits inside the fragment's title bar and is reached through it.
		main.findViewById(R.id.fragment_fellinlove_title).findViewById(R.id.layout_main_title_bar_pop_menu).performClick();
		// The pop menu is a separate window that is not part of the activity's view tree, so it is
		// looked for among the window manager's views.
		ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
		for (View window : windows.getViews()) {
			// Only a window that holds the menu layout gets the click on child item. If none is
			// found, nothing starts and open fails.
			if (window.findViewById(R.id.layout_pop_menu) != null) {
				((ViewGroup) window.findViewById(R.id.layout_pop_menu)).getChildAt(item).performClick();
			}
		}
		return open(main, screen);
	}

	private static Activity open(Activity from, Class<? extends Activity> screen) {
		// Consumes the next started intent, asserts which activity it targets, and builds that
		// activity with the same intent so its extras are present.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Row position of a list, once the list has it. */
	private static View row(Activity activity, int list, int position) throws InterruptedException {
		ListView listView = (ListView) activity.findViewById(list);
		// getChildAt counts only laid-out children, so the wait requires the row at this position
		// to be on screen.
		TestApp.idleUntil(() -> listView.getChildCount() > position);
		return listView.getChildAt(position);
	}

	private static View current(Activity main, int id) {
		// All per-person views are looked up in the flipper's current page, so reads made after a
		// swipe follow the new page.
		return ((ViewFlipper) main.findViewById(R.id.fragment_fellinlove_viewflipper)).getCurrentView().findViewById(id);
	}

	private static String shown(Activity main, int id) {
		return ((TextView) current(main, id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void send(Dialog dialog, String message) {
		((EditText) dialog.findViewById(R.id.layout_send_message_dialog_content)).setText(message);
		dialog.findViewById(R.id.layout_send_message_dialog_send).performClick();
	}

	private static void awaitToast(String text) throws InterruptedException {
		// Waits until the latest toast has exactly this text. The assert after it repeats the
		// check, so a wrong toast fails with both texts shown.
		TestApp.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private BackendState.FriendRequest pending(String from, String to) {
		// Returns the first matching request. Requests that are accepted or rejected are skipped,
		// so a withdrawn or handled like does not count.
		for (BackendState.FriendRequest request : mBackend.state().requests) {
			if (request.fromPin.equals(from) && request.toPin.equals(to) && "pending".equals(request.state)) {
				return request;
			}
		}
		throw new AssertionError("no like from " + from + " to " + to);
	}

	/** A finger moving 200 px to the left over the picture of the person shown. */
	private static void swipeLeft(Activity main) throws InterruptedException {
		int[] at = new int[2];
		// The gesture starts 50 px below the top of the shown image, at x 250.
		current(main, R.id.fragment_fellinlove_image).getLocationOnScreen(at);
		long down = SystemClock.uptimeMillis();
		int y = at[1] + 50;
		// Down at x 250 and time t, a move to x 150 at t+50 ms, and up at x 50 at t+100 ms: 200 px
		// to the left over 100 ms.
		main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 50, y, 0));
		// Runs the work the swipe posted to the main looper, so the flipper has moved on before
		// the test reads the new page.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
