/*
 * Drives the events tab through Robolectric against an in-process backend whose state each test
 * seeds beforehand and inspects afterwards. Tests click views, dispatch synthetic drags, swipes
 * and touches, and wait with TestApp.runUntil for asynchronous answers before asserting on views,
 * toasts, dialogs, started intents and backend state. Robolectric does not launch the screens an
 * activity starts: next reads the recorded intent, checks its class and builds that screen itself,
 * so each step must wait for the previous screen's intent before it can continue. The gesture
 * helpers idle the main looper, so work posted during a gesture runs before the test goes on.
 */
package com.jd.mutao.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.custome_component.MobileDialDialog;
import com.jd.mutao.custome_component.MutaoCustomeAlertMessageDialog;
import com.jd.mutao.custome_component.SendMessageDialog;
import com.jd.mutao.http.RequestType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import replacement.BackendServer;
import replacement.BackendState;

/** The events tab, from the event list of MainActivity to details, teams, photos and the update. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
	/**
	 * Set anew before each test; tests change mBackend.state() directly, both to seed data and to
	 * check what a request changed.
	 */
	private BackendServer mBackend;

	@Before
	public void setUp() throws Exception {
		// JUnit runs this before every test, so each test works with the server this call returns.
		mBackend = TestApp.start();
	}

	// the events of the user's city (16), ten a page; pulling down reloads, pulling up adds the next page
	@Test
	public void eventListRefreshesAndLoadsMore() throws Exception {
		// Ten extra events, each beginning i+1 days before event 1 (86400000 ms is one day); for i
		// = 0 that is exactly one day earlier. With the seeded events, the list then holds more
		// than one page.
		for (int i = 0; i < 10; i++) {
			addEvent(100 + i, "徒步" + i, mBackend.state().event(1).beginTime - (i + 1) * 86400000L);
		}
		Activity main = main("xiaotao");
		ListView list = (ListView) main.findViewById(R.id.fragment_program_listview);
		// Only the first page is loaded at first, so the row count equals the page size rather
		// than the number of events.
		assertEquals(BackendServer.PAGE_SIZE, list.getCount());
		assertEquals("慕田峪长城", title(list, 0));

		// Begins a day after event 2, and the wait below expects the reload to put it in the first
		// row.
		addEvent(200, "新开的活动", mBackend.state().event(2).beginTime + 86400000L);
		// A positive distance drags downward, which the pull-to-refresh view handles as a reload
		// of the first page.
		drag(main.findViewById(R.id.fragment_program_pulltorefreshview), 300);
		TestApp.runUntil(() -> "新开的活动".equals(title(list, 0)));
		assertEquals(BackendServer.PAGE_SIZE, list.getCount());

		// Pulling up at the end of the list asks for the next page, which the following check
		// expects to bring the count to 13; the second pull-up finds no further page and only
		// shows a toast.
		pullUp(list, main.findViewById(R.id.fragment_program_pulltorefreshview));
		TestApp.runUntil(() -> list.getCount() == 13);
		assertEquals(13, list.getCount());
		pullUp(list, main.findViewById(R.id.fragment_program_pulltorefreshview));
		toast("亲，已经是最后一页了哦！");
	}

	// an event's detail (17) with its pictures, which turn by themselves
	@Test
	public void eventDetailShowsItsPicturesInTurn() throws Exception {
		// Opens the event at list position 1, whose detail names 北京香山 as its address.
		Activity detail = openEvent(main("xiaotao"), 1);
		assertEquals("北京香山", text(detail, R.id.activity_program_detail_content_address));
		assertEquals("木桃一队", text(detail, R.id.activity_program_detail_program_detail_table_team_name));
		assertEquals("大林", text(detail, R.id.activity_program_detail_program_detail_table_header_name));
		assertEquals("报名2人，    剩余18人", text(detail, R.id.activity_program_detail_program_regist_text));

		// The flow holds one child per picture, two for this event.
		ViewFlow flow = (ViewFlow) detail.findViewById(R.id.viewflow);
		assertEquals(2, flow.getChildCount());
		// Waits for the second picture to be decoded, then for the flow to move to it with no
		// touch at all.
		TestApp.runUntil(() -> ((ImageView) flow.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		TestApp.runUntil(() -> flow.getCurrentScreen() == 1);
		assertEquals(1, flow.getCurrentScreen());
	}

	// sign up (18), which also follows the event, and cancel (19)
	@Test
	public void signUpForAnEventAndCancel() throws Exception {
		// Position 0 is taken to be event 2, whose backend record the test reads below.
		Activity detail = openEvent(main("xiaotao"), 0);
		BackendState.Event event = mBackend.state().event(2);

		// The same tab bar button signs up here and, once the user has joined, cancels on the
		// second click.
		detail.findViewById(R.id.activity_program_detail_tabbar_button_baoming).performClick();
		toast("报名成功！");
		assertTrue(event.joined.contains("xiaotao") && event.focused.contains("xiaotao"));
		// The remaining count shown is recomputed from the sign-up answer, so it changes with the
		// join.
		assertEquals("报名2人，    剩余13人", text(detail, R.id.activity_program_detail_program_regist_text));

		detail.findViewById(R.id.activity_program_detail_tabbar_button_baoming).performClick();
		toast("亲，您已经退出了本次活动！");
		assertFalse(event.joined.contains("xiaotao"));
		assertEquals("我要 \n报名", text(detail, R.id.activity_program_detail_tabbar_button_join_textview));
		// its icon is as big as the drawable's own size, which the code gives it
		TextView join = (TextView) detail.findViewById(R.id.activity_program_detail_tabbar_button_join_textview);
		// A width greater than zero shows the drawable was given bounds before being set on the
		// text view.
		assertTrue(join.getCompoundDrawables()[0].getBounds().width() > 0);
	}

	// follow (20) and unfollow (21) an event
	@Test
	public void followAnEventAndUnfollow() throws Exception {
		Activity detail = openEvent(main("xiaotao"), 0);
		BackendState.Event event = mBackend.state().event(2);

		detail.findViewById(R.id.activity_program_detail_tabbar_button_guanzhuhuodong).performClick();
		toast("亲，您已经关注了本活动哦！");
		assertTrue(event.focused.contains("xiaotao"));

		detail.findViewById(R.id.activity_program_detail_tabbar_button_guanzhuhuodong).performClick();
		toast("亲，您已经取消了对本活动的关注哦！");
		assertFalse(event.focused.contains("xiaotao"));
	}

	// the team's phone number opens the dialer
	@Test
	public void callTheTeamLeader() throws Exception {
		Activity detail = openEvent(main("xiaotao"), 0);
		detail.findViewById(R.id.activity_program_detail_program_detail_table_cell_phone_layout).performClick();
		// getLatestDialog returns the dialog shown last, which must be the dial dialog the click
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MobileDialDialog);
		dialog.findViewById(R.id.layout_mobile_dial_dialog_call).performClick();

		// The shadow records the intent rather than starting a dialer, so its action and tel: data
		// can be checked directly.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000001", dial.getDataString());
	}

	// who signed up (22); invite one of them (43)
	@Test
	public void membersOfAnEventAndInviteOne() throws Exception {
		// Adding the user to event 2 before the screen opens gives the member list a second row,
		// which the test expects at child index 1.
		mBackend.state().event(2).joined.add("ajie");
		Activity detail = openEvent(main("dalin"), 0);
		detail.findViewById(R.id.activity_program_detail_program_regist_layout).performClick();
		Activity members = next(detail, MutaoProgramAttendingMemberListActivity.class);
		ListView list = (ListView) members.findViewById(R.id.activity_mutao_program_attending_member_listview);
		TestApp.runUntil(() -> list.getChildCount() == 2);
		assertTrue(text(list.getChildAt(1), R.id.activity_mutao_program_attending_member_listview_item_name).startsWith("阿杰"));

		list.getChildAt(1).findViewById(R.id.activity_mutao_program_attending_member_listview_item_button).performClick();
		SendMessageDialog dialog = (SendMessageDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.layout_send_message_dialog_content)).setText("一起去长城吧");
		dialog.findViewById(R.id.layout_send_message_dialog_send).performClick();
		toast("您的邀请已经成功发送！");
		// The invite is the request appended last to the backend's list.
		BackendState.FriendRequest request = mBackend.state().requests.get(mBackend.state().requests.size() - 1);
		assertEquals("dalin", request.fromPin);
		assertEquals("ajie", request.toPin);
		assertEquals("一起去长城吧", request.msg);
	}

	// the team's photo wall (25, from page 1), like an event's photos (53), unfollow (27) and follow (26) the team
	@Test
	public void teamPhotoWallLikeAndFollow() throws Exception {
		// Event at position 1; its team is followed by xiaotao in the seeded data, as the check
		// below shows.
		Activity detail = openEvent(main("xiaotao"), 1);
		detail.findViewById(R.id.activity_program_detail_tabbar_button_wqzp).performClick();
		Activity wall = next(detail, MutaoProgramTeamPhotoActivity.class);
		ListView list = (ListView) wall.findViewById(R.id.activity_mutao_program_team_photo_pulltorefreshview_listview);
		TestApp.runUntil(() -> list.getChildCount() == 2);
		assertEquals("木桃一队", text(wall, R.id.activity_mutao_program_team_photo_head_layout_team_name));

		// Likes the photos of the row at child index 1, then waits for its counter to read 赞 2.
		list.getChildAt(1).findViewById(R.id.activity_mutao_program_team_photo_wall_favorite_layout).performClick();
		TestApp.runUntil(() -> "赞 2".equals(text(list.getChildAt(1), R.id.activity_mutao_program_team_photo_wall_favorite_number)));
		assertTrue(mBackend.state().event(1).supported.contains("xiaotao"));

		TextView follow = (TextView) wall.findViewById(R.id.activity_mutao_program_team_photo_attention_button_text);
		// Starts as followed, so the first click unfollows and the second follows again.
		assertEquals("取消关注", follow.getText().toString());
		wall.findViewById(R.id.activity_mutao_program_team_photo_attention_button).performClick();
		toast("您已经成功取消关注此小队！");
		assertEquals("关注此队", follow.getText().toString());
		assertFalse(mBackend.state().team(1).followers.contains("xiaotao"));
		wall.findViewById(R.id.activity_mutao_program_team_photo_attention_button).performClick();
		toast("您已经成功关注此小队！");
		assertTrue(mBackend.state().team(1).followers.contains("xiaotao"));
	}

	// splendid photos (23) from the title menu, like once (53); pulling up past the last page asks for nothing
	@Test
	public void splendidPhotosLikeOnce() throws Exception {
		Activity photos = splendidPhotos(main("xiaotao"));
		ListView list = (ListView) photos.findViewById(R.id.activity_program_history_photo_ListView);
		assertEquals("香山徒步", text(list.getChildAt(0), R.id.layout_program_history_photo_listview_item_brief));

		// The first like must raise the counter and the backend's supporter set; the second click
		// must only show a toast.
		list.getChildAt(0).findViewById(R.id.layout_program_history_photo_listview_item_favorite_layout).performClick();
		TestApp.runUntil(() -> "2".equals(text(list.getChildAt(0), R.id.layout_program_history_photo_listview_item_favorite_number)));
		assertEquals(2, mBackend.state().event(1).supported.size());
		list.getChildAt(0).findViewById(R.id.layout_program_history_photo_listview_item_favorite_layout).performClick();
		toast("您已经点过赞了哦！");

		// Pulling up past the last page must neither show the error view nor add rows, so the
		// count stays at 1.
		pullUp(list, photos.findViewById(R.id.activity_program_history_photo_pullToRefreshListView));
		toast("亲，已经是最后一页了哦");
		assertEquals(View.GONE, photos.findViewById(R.id.activity_program_history_photo_err).getVisibility());
		assertEquals(1, list.getCount());
	}

	// a photo of the wall full size; swipe to the next and save it
	@Test
	public void previewPhotoSwipeAndSave() throws Exception {
		Activity photos = splendidPhotos(main("xiaotao"));
		GridView grid = (GridView) ((ListView) photos.findViewById(R.id.activity_program_history_photo_ListView))
				.getChildAt(0).findViewById(R.id.layout_program_history_photo_listview_item_photo_wall);
		// Clicking the first grid cell opens the preview at picture 1 of 2.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity preview = next(photos, PhotoPreviewActivity.class);
		assertEquals("1/2", text(preview, R.id.activity_photo_preview_bottom_bar_page));

		ViewFlow flow = (ViewFlow) preview.findViewById(R.id.activity_photo_preview_viewflow);
		// Waits for the second picture to be decoded before swiping, so that the saved file has
		// content.
		TestApp.runUntil(() -> ((ImageView) flow.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		swipeLeft(flow);
		assertEquals("2/2", text(preview, R.id.activity_photo_preview_bottom_bar_page));
		preview.findViewById(R.id.activity_photo_preview_bottom_bar_save).performClick();
		// Saving writes only the picture shown, into the app's external Pictures directory; the
		// absent photo1.png proves the first picture was not also written.
		File saved = new File(preview.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo2.png");
		assertTrue(saved.length() > 0);
		assertFalse(new File(saved.getParentFile(), "photo1.png").exists());
	}

	// the teams of the user's city (24) from the title menu; unfollow (27) and follow (26)
	@Test
	public void teamListUnfollowAndFollow() throws Exception {
		Activity teams = teams(main("xiaotao"));
		View row = ((ListView) teams.findViewById(R.id.activity_mutaoteam_team_list)).getChildAt(0);
		assertEquals("木桃一队", text(row, R.id.layout_mutao_team_list_item_name));
		assertEquals("2人关注", text(row, R.id.layout_mutao_team_list_item_favorite));

		row.findViewById(R.id.layout_mutao_team_list_item_attention).performClick();
		// Waits for the button text to flip before reading the follower count, which is updated
		// together with it.
		TestApp.runUntil(() -> "关注".equals(text(row, R.id.layout_mutao_team_list_item_attention)));
		assertEquals("1人关注", text(row, R.id.layout_mutao_team_list_item_favorite));
		assertFalse(mBackend.state().team(1).followers.contains("xiaotao"));

		row.findViewById(R.id.layout_mutao_team_list_item_attention).performClick();
		TestApp.runUntil(() -> "取消关注".equals(text(row, R.id.layout_mutao_team_list_item_attention)));
		assertTrue(mBackend.state().team(1).followers.contains("xiaotao"));
	}

	// a team's detail and its events (52), which the follower has now seen; an event opens its detail
	@Test
	public void teamDetailWithItsEvents() throws Exception {
		BackendState.Team team = mBackend.state().team(1);
		// The team starts with something new for this follower; opening its detail must clear
		// that.
		assertTrue(mBackend.state().teamHasNew(team, "xiaotao"));
		Activity teams = teams(main("xiaotao"));
		((ListView) teams.findViewById(R.id.activity_mutaoteam_team_list)).getChildAt(0)
				.findViewById(R.id.layout_mutao_team_list_item_check_program).performClick();
		Activity detail = next(teams, MutaoTeamDetailActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.activity_mutao_team_detail_listview);
		TestApp.runUntil(() -> list.getCount() == 3);
		assertEquals("木桃一队", text(detail, R.id.layout_title_text));
		assertEquals("2次", text(detail, R.id.activity_mutao_program_team_photo_head_layout_program_number));
		assertEquals("取消关注", text(detail, R.id.activity_mutao_team_detail_bottom_bar_awareness_program));
		assertFalse(mBackend.state().teamHasNew(team, "xiaotao"));

		// Item position 1 of the team's events must open the detail of event 2.
		list.performItemClick(null, 1, 1);
		Intent event = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), event.getComponent().getClassName());
		assertEquals(2, event.getIntExtra("activityId", 0));
	}

	// a newer version in the data (58) offers the update; the APK the backend serves is downloaded and installed
	@Test
	public void updateCheckDownloadsTheNewVersion() throws Exception {
		// Changing the version in the backend data makes the update check in MainActivity show the
		// alert dialog.
		mBackend.state().version.version = "1.1";
		Activity main = main("xiaotao");
		TestApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MutaoCustomeAlertMessageDialog);
		// The right-hand button accepts the update and starts the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_message_dialog_button_right).performClick();

		Intent install = started(main);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points to must match the APK the backend serves, byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/img/mutao.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	// an event the backend does not know: the error view, whose retry can be touched before any detail came
	@Test
	public void unknownEventShowsTheErrorViewAndRetries() throws Exception {
		TestApp.signIn("xiaotao");
		// Created before the activity is built, so it can catch the error answer to its very first
		// request.
		TestApp.Answers answers = new TestApp.Answers();
		Activity detail = Robolectric.buildActivity(ProgramDetailActivity.class,
				new Intent().putExtra("activityId", 99)).setup().get();
		assertNotNull(answers.await(RequestType.REQUEST_DATA_ERR));
		// A click on sign-up while no detail has loaded is part of this case; the retry must still
		// work afterwards.
		detail.findViewById(R.id.activity_program_detail_tabbar_button_baoming).performClick();
		View retry = detail.findViewById(R.id.layout_err_imageview);
		// Waits until the retry view is shown and laid out, so its size and position give a real
		// point to touch.
		TestApp.runUntil(() -> retry.isShown() && retry.getWidth() > 0);
		assertEquals("数据出错了，请稍后重试", text(detail, R.id.layout_err_text));
		// The touch goes to the centre of the retry view in screen coordinates and is dispatched
		// through the activity, so it travels down the view tree as a real touch would.
		int[] at = new int[2];
		retry.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		float x = at[0] + retry.getWidth() / 2f;
		float y = at[1] + retry.getHeight() / 2f;
		detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A second error answer shows that the retry sent the request again.
		assertNotNull(answers.await(RequestType.REQUEST_DATA_ERR));
	}

	/** The main screen of a signed-in user, once the event tab shows its list. */
	private static Activity main(String pin) throws InterruptedException {
		TestApp.signIn(pin);
		// setup() runs the activity up to resumed; the list fills only after the backend answers,
		// hence the wait.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.fragment_program_listview);
		TestApp.runUntil(() -> list.getChildCount() > 0);
		return main;
	}

	/**
	 * Clicks the list row with no view and uses the position as the id, then waits until the
	 * description is filled, which happens only once the detail answer has arrived.
	 */
	private static Activity openEvent(Activity main, int position) throws InterruptedException {
		((ListView) main.findViewById(R.id.fragment_program_listview)).performItemClick(null, position, position);
		Activity detail = next(main, ProgramDetailActivity.class);
		TestApp.runUntil(() -> text(detail, R.id.activity_program_detail_content_description).length() > 0);
		return detail;
	}

	/** An item of the event tab's title menu. */
	private static Activity menu(Activity main, int item, Class<? extends Activity> screen) throws InterruptedException {
		// Opens the title bar's popup menu; callers use item 0 for the splendid photos and item 1
		// for the teams.
		main.findViewById(R.id.fragment_program_title).findViewById(R.id.layout_main_title_bar_pop_menu).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
		return next(main, screen);
	}

	/**
	 * Returns once the photo list has at least one row laid out.
	 */
	private static Activity splendidPhotos(Activity main) throws InterruptedException {
		Activity photos = menu(main, 0, ProgramHistoryPhotoActivity.class);
		ListView list = (ListView) photos.findViewById(R.id.activity_program_history_photo_ListView);
		TestApp.runUntil(() -> list.getChildCount() > 0);
		return photos;
	}

	/**
	 * Returns once the team list has at least one row laid out.
	 */
	private static Activity teams(Activity main) throws InterruptedException {
		Activity teams = menu(main, 1, MutaoTeamActivity.class);
		ListView list = (ListView) teams.findViewById(R.id.activity_mutaoteam_team_list);
		TestApp.runUntil(() -> list.getChildCount() > 0);
		return teams;
	}

	/** An event of the same team and city as event 1, beginning at another time. */
	private void addEvent(int id, String name, long beginTime) {
		// A Gson round trip gives a separate copy, so changing its id, name and time leaves event
		// 1 unchanged.
		BackendState.Event event = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(mBackend.state().event(1)), BackendState.Event.class);
		event.activityId = id;
		event.name = name;
		event.beginTime = beginTime;
		mBackend.state().events.add(event);
	}

	/**
	 * Returns null while the row is not laid out, so the runUntil conditions above can poll before
	 * any rows exist.
	 */
	private static String title(ListView list, int position) {
		View row = list.getChildAt(position);
		return row == null ? null : text(row, R.id.layout_program_listview_item_content_title);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The app runs until it shows this toast. */
	private static void toast(String expected) throws InterruptedException {
		TestApp.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A one-element array lets the lambda keep the intent it finds, because a lambda cannot assign
	 * a local variable. Each call to getNextStartedActivity takes an intent off the shadow's
	 * queue, so the intent found is the one returned.
	 */
	private static Intent started(Activity from) throws InterruptedException {
		final Intent[] started = new Intent[1];
		TestApp.runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("no screen after " + from.getClass().getSimpleName(), started[0]);
		return started[0];
	}

	/** The app runs until `from` starts the next screen, which is then created and shown. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
		// The class check fails fast when the click opened the wrong screen, before any attempt to
		// build it.
		Intent started = started(from);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	/** Scrolls the list to its end and pulls up. */
	private static void pullUp(ListView list, View pullToRefresh) throws InterruptedException {
		// Selects the last row and waits until it is visible, because the pull-up is only handled
		// once the list is at its end.
		list.setSelection(list.getCount() - 1);
		TestApp.runUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(pullToRefresh, -300);
	}

	/**
	 * Drags in 15 moves, 10 ms apart and each a fifteenth of the distance; for 300 the finger goes
	 * from y = 200 to 500 in steps of 20 pixels, and a negative distance pulls upward instead.
	 */
	private static void drag(View view, int distance) {
		long t = SystemClock.uptimeMillis();
		int y = 200;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 15; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + distance * i / 15, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + distance, 0));
		// Runs the work the gesture posted, such as the request that starts the reload or the next
		// page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves from x = 250 to 50 in five steps of 40 pixels, each 10 ms apart, then lifts at 60 ms;
	 * the flow takes this as a swipe to the next picture.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 250 - 40 * i, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 100, 0));
		// Runs the work posted by the swipe, so the page label has changed by the time the caller
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
