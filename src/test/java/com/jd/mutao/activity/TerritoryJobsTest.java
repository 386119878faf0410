/*
 * Exercises the screens of tab 3 under Robolectric with xiaotao signed in, against a backend that
 * is started again before each test: avatar and photos, profile edits, recommendation settings,
 * events, teams and red dots. Tests click real views and answer the camera, gallery and crop
 * requests with device, which writes a JPEG where the started intent asks and returns RESULT_OK.
 * They then wait with TestApp.runUntil until the screens and the backend agree. territory builds
 * the main screen on tab 3; personalDetail and myEvents start from it; next turns the last started
 * intent into a built activity; chooseCity hands an AddressListActivity result back to the screen
 * that asked. mUser is the backend's record for xiaotao, so tests both seed it and check it.
 */
package com.jd.mutao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.custome_component.CommonSelectView;
import com.jd.mutao.data.base.DBHelper;
import com.jd.mutao.http.RequestType;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.protocaldata.ProgramListData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.TeamListData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.BackendServer;
import replacement.BackendState;

/** My territory (tab 3). */
@RunWith(RobolectricTestRunner.class)
public class TerritoryJobsTest {
	/**
	 * Backend handle from TestApp.start, replaced before every test.
	 */
	private BackendServer mBackend;
	/**
	 * xiaotao's record in the backend state, fetched once in setUp and read and changed by the
	 * tests.
	 */
	private BackendState.User mUser;

	@Before
	public void setUp() throws Exception {
		// The backend starts first and xiaotao is signed in after it, so each test begins signed
		// in.
		mBackend = TestApp.start();
		TestApp.signIn("xiaotao");
		mUser = mBackend.state().user("xiaotao");
	}

	// the portrait: a 640x480 photo from the camera, then the 500x500 crop the app asks for, which is uploaded
	// and becomes the avatar
	@Test
	public void changeAvatarWithCameraAndCrop() throws Exception {
		// Registers MediaScanner under the media store authority, so media store calls made for
		// the camera's output file get an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainActivity main = territory();
		main.findViewById(R.id.fragment_myterritory_profile_layout_image).performClick();
		// Entry 0 of the avatar's list dialog leads to the image-capture request that device
		// checks next.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);

		// The order matters: device takes the next started activity for result. The capture is
		// answered with a 640x480 file, and only after that comes the crop request, whose outputX
		// and outputY set the size of the written image.
		device(main, MediaStore.ACTION_IMAGE_CAPTURE);
		device(main, "com.android.camera.action.CROP");

		// the backend keeps the upload before the app has its answer: wait for the app
		TestApp.runUntil(() -> mUser.imgUrl.startsWith("upload") && DBHelper.getUserHeadImg("xiaotao") != null);
		// The head image stored for xiaotao must be the backend URL of the uploaded picture.
		assertEquals(mBackend.img(mUser.imgUrl), DBHelper.getUserHeadImg("xiaotao"));
		// The served upload is 500 wide, the size the crop asked for, not the 640 of the photo.
		assertEquals(500, served(mUser.imgUrl).getWidth());
	}

	// own profile from tab 3: a new nickname saved (33) is what the next getMyInfo (28) shows, the birthday stays;
	// a photo uploaded from the gallery, set as portrait (50), the old one deleted (49); an impression deleted (29)
	@Test
	public void editOwnProfilePhotosAndImpressions() throws Exception {
		// 20 April 1990 at midnight with milliseconds zeroed, so birth is an exact day. The test
		// expects 金牛座 for it.
		Calendar firstDayOfTaurus = Calendar.getInstance();
		firstDayOfTaurus.set(1990, Calendar.APRIL, 20, 0, 0, 0);
		firstDayOfTaurus.set(Calendar.MILLISECOND, 0);
		mUser.birth = firstDayOfTaurus.getTimeInMillis();
		long birth = mUser.birth;
		Activity detail = personalDetail();
		assertEquals("小桃", text(detail, R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content));
		String birthText = text(detail, R.id.activity_my_territory_personal_detail_basic_introduce_layout_birth_content);
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birth);
		// Expected text is year/month/day with a 1-based month and no padding, for example
		// 1990/4/20. Both sides use the default time zone.
		assertEquals(born.get(Calendar.YEAR) + "/" + (born.get(Calendar.MONTH) + 1) + "/" + born.get(Calendar.DAY_OF_MONTH), birthText);
		assertEquals("金牛座", text(detail, R.id.activity_my_territory_personal_detail_abstract_layout_constellation));

		detail.findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname).performClick();
		// The edit dialog takes the new nickname. Saving happens only through the title bar's save
		// button.
		input("桃子");
		detail.findViewById(R.id.layout_main_title_bar_save).performClick();
		TestApp.runUntil(() -> "设置保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend record holds the new nickname once the save toast appears.
		assertEquals("桃子", mUser.nickname);

		// A new detail screen loads the profile again, so it shows what was saved. The birthday
		// text must not change.
		Activity again = personalDetail();
		assertEquals("桃子", text(again, R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content));
		assertEquals(birthText, text(again, R.id.activity_my_territory_personal_detail_basic_introduce_layout_birth_content));

		GridView grid = (GridView) again.findViewById(R.id.activity_my_territory_personal_detail_scrollview_photo_wall);
		// Two items in the grid before the upload. After it there are three items and
		// mUser.pictures holds two, so the grid runs one item ahead of the picture list.
		assertEquals(2, grid.getCount());
		// Tapping item 1 opens a list dialog. Its entry 1 starts the get-content request that
		// device answers.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		device(again, Intent.ACTION_GET_CONTENT);
		// Waits for both the adapter count and the laid-out children, because the long presses
		// below read the children.
		TestApp.runUntil(() -> grid.getCount() == 3 && grid.getChildCount() == 3);
		assertEquals(2, mUser.pictures.size());
		BackendState.Picture added = mUser.pictures.get(1);
		// The added picture is served 500 high.
		assertEquals(500, served(added.imgUrl).getHeight());

		// A long press on the new picture and choose entry 1 make it the portrait. The stored head
		// image must then match the backend URL.
		longPress(grid, 1);
		choose(1);
		TestApp.runUntil(() -> mBackend.img(added.imgUrl).equals(DBHelper.getUserHeadImg("xiaotao")));
		assertEquals(added.imgUrl, mUser.imgUrl);

		// A long press on the old picture and choose entry 0 delete it. The single picture left is
		// the added one.
		longPress(grid, 0);
		choose(0);
		TestApp.runUntil(() -> grid.getCount() == 2);
		assertEquals(1, mUser.pictures.size());
		assertEquals(added.picId, mUser.pictures.get(0).picId);

		// a friend's impression removed (29)
		((ViewGroup) again.findViewById(R.id.layout_comment_post_wall_01)).getChildAt(0).performLongClick();
		// The right button of the confirm dialog deletes the impression.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_message_dialog_button_right).performClick();
		// The wall shows its empty text again, and the backend's impression list is empty.
		TestApp.runUntil(() -> text(again, R.id.activity_my_territory_personal_detail_self_introduce_post_wall_text).equals("暂无评价"));
		assertTrue(mUser.impressions.isEmpty());
	}

	// a nickname over 12 letters (6 Chinese characters) is refused with the app's message, nothing to save
	@Test
	public void tooLongNicknameIsRefused() throws Exception {
		Activity detail = personalDetail();
		detail.findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname).performClick();
		// Seven Chinese characters: one more than the six the message allows.
		input("小桃小桃小桃小");

		TestApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("最多只能输入12个英文字母或者6个汉字", ShadowToast.getTextOfLatestToast());
		// The nickname stays unchanged and the save button stays GONE, so there is nothing to
		// save.
		assertEquals("小桃", text(detail, R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content));
		assertEquals(View.GONE, detail.findViewById(R.id.layout_main_title_bar_save).getVisibility());
	}

	// recommendation settings (31) shown; a new hometown (now savable by itself) and education on the wheel are
	// saved (32), the other settings kept; tab 2's recommendation (37) follows them
	@Test
	public void recommendationSettingsChangeWhoIsRecommended() throws Exception {
		MainActivity main = territory();
		main.findViewById(R.id.fragment_myterritory_setting_layout_setting).performClick();
		Activity setting = next(main, MyTerritoryRecommendSettingActivity.class);
		// The settings arrive asynchronously. A non-empty sex text marks that they have loaded.
		TestApp.runUntil(() -> text(setting, R.id.activity_myterritory_recommend_setting_layout_sex_content).length() > 0);
		assertEquals("男", text(setting, R.id.activity_myterritory_recommend_setting_layout_sex_content));
		assertEquals("24-35岁", text(setting, R.id.activity_myterritory_recommend_setting_layout_age_content));
		assertEquals("170-190厘米", text(setting, R.id.activity_myterritory_recommend_setting_layout_height_content));

		setting.findViewById(R.id.activity_myterritory_recommend_setting_layout_hometown).performClick();
		// Province row 0 and city row 0. The content joins both names, giving 北京北京, and the
		// hometown is saved as 101.
		chooseCity(setting, 0, 0);
		assertEquals("北京北京", text(setting, R.id.activity_myterritory_recommend_setting_layout_hometown_content));
		// Changing the hometown alone is enough to show the save button.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_main_title_bar_save).getVisibility());
		setting.findViewById(R.id.activity_myterritory_recommend_setting_layout_education).performClick();
		Dialog education = ShadowDialog.getLatestDialog();
		// Wheel row 2 shows 本科 and is saved as education 3, so the row index and the stored value
		// differ.
		wheel((CommonSelectView) education.findViewById(R.id.layout_common_select_view), 2);
		education.findViewById(R.id.layout_common_select_button_right).performClick();
		assertEquals("本科", text(setting, R.id.activity_myterritory_recommend_setting_layout_education_content));
		setting.findViewById(R.id.layout_main_title_bar_save).performClick();

		TestApp.runUntil(() -> "设置保存成功".equals(ShadowToast.getTextOfLatestToast()));
		BackendState.RecommendFilter filter = mUser.filter;
		// Only hometown and education changed. Sex, age and height keep the starting values shown
		// above.
		assertEquals(101, filter.hometown.intValue());
		assertEquals(3, filter.education.intValue());
		assertEquals(1, filter.sex.intValue());
		assertEquals(24, filter.startAge.intValue());
		assertEquals(190, filter.endHeight.intValue());

		main.findViewById(R.id.layout_tab_bar_tab_2_rl).performClick();
		ViewGroup people = (ViewGroup) main.findViewById(R.id.fragment_fellinlove_viewflipper);
		// Tab 2 is read in the same MainActivity, and it must now show only 小峰.
		TestApp.runUntil(() -> people.getChildCount() > 0 && text(people, R.id.fragment_fellinlove_name).length() > 0);
		assertEquals(1, people.getChildCount());
		assertEquals("小峰", text(people, R.id.fragment_fellinlove_name));
	}

	// my events from tab 3 after signing up for event 2 (which follows it too) and following event 3:
	// joined (34) and, on the other tab, followed (35); an event opens its detail
	@Test
	public void myEventsJoinedAndFollowed() throws Exception {
		// Answers is created before the two requests, and await returns each reply by its request
		// type. The tests expect status 0.
		TestApp.Answers answers = new TestApp.Answers();
		RequestUitl.getInstance().RequestJoin(2);
		assertEquals(0, answers.<ProtocalBodyBase>await(RequestType.REQUEST_JOIN_ACITVITY).getStatus().intValue());
		RequestUitl.getInstance().RequestFocusActivity(3);
		assertEquals(0, answers.<ProtocalBodyBase>await(RequestType.REQUEST_FOUSE_ACTIVITY).getStatus().intValue());

		MyTerritoryMyProgramActivity events = myEvents();
		// fragment01 is the joined tab. Its rows are the seeded joined event and event 2.
		ListView joined = list(events.fragment01);
		TestApp.runUntil(() -> joined.getChildCount() == 2);
		assertEquals("香山徒步", text(joined.getChildAt(0), R.id.layout_program_listview_item_content_title));
		assertEquals("慕田峪长城", text(joined.getChildAt(1), R.id.layout_program_listview_item_content_title));

		// The right tab shows fragment02, the followed events.
		events.findViewById(R.id.activity_my_territory_my_program_tab_layout_tab_right).performClick();
		ListView followed = list(events.fragment02);
		TestApp.runUntil(() -> followed.getCount() == 3);
		// Three followed events, including event 2 from signing up and event 3. Position 2 is the
		// one from the data that opens with activityId 3.
		assertEquals("白云山夜爬", ((ProgramListData.ProgramData.ListData) followed.getItemAtPosition(2)).getName());
		followed.performItemClick(null, 2, 2);
		Intent detail = shadowOf(events).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("activityId", 0));
	}

	// more than a page of joined events: pulling up at the end of the list loads the next page
	@Test
	public void myEventsLoadTheNextPage() throws Exception {
		// Adds a full page of joined events with ids from 100. Together with the seeded joined
		// event the total is PAGE_SIZE + 1: with 10 per page, that is 10 rows first and 11 after
		// the next load.
		for (int i = 0; i < BackendServer.PAGE_SIZE; i++) {
			BackendState.Event event = new BackendState.Event();
			event.activityId = 100 + i;
			event.name = "活动" + i;
			event.beginTime = System.currentTimeMillis();
			event.joined.add("xiaotao");
			mBackend.state().events.add(event);
		}
		MyTerritoryMyProgramActivity events = myEvents();
		ListView joined = list(events.fragment01);
		TestApp.runUntil(() -> joined.getCount() == BackendServer.PAGE_SIZE);

		// Selecting the last row puts the list at its end, where a pull up asks for the next page.
		joined.setSelection(joined.getCount() - 1);
		// A drag of 270 px upward on the pull-to-refresh view that wraps the list.
		drag(events.fragment01.getView().findViewById(R.id.activity_my_territory_my_program_pulltorefreshview), -270);

		TestApp.runUntil(() -> joined.getCount() == BackendServer.PAGE_SIZE + 1);
		assertEquals(BackendServer.PAGE_SIZE + 1, joined.getCount());
	}

	// my teams (36) after following team 2; the one with a new activity flagged; a team opens its detail;
	// unfollowing (27) drops it
	@Test
	public void myTeamsOpenAndUnfollow() throws Exception {
		TestApp.Answers answers = new TestApp.Answers();
		RequestUitl.getInstance().RequestFouseTeam(2);
		assertEquals(0, answers.<ProtocalBodyBase>await(RequestType.REQUEST_FOUSE_TEAM).getStatus().intValue());
		MainActivity main = territory();
		main.findViewById(R.id.fragment_myterritory_setting_layout_team).performClick();
		Activity teams = next(main, MyTerritoryMyTeamActivity.class);
		ListView list = (ListView) teams.findViewById(R.id.activity_my_territory_my_team_list);
		// Two rows: the team from the starting state and team 2, which was just followed.
		TestApp.runUntil(() -> list.getChildCount() == 2);
		View first = list.getChildAt(0);
		assertEquals("木桃一队", text(first, R.id.layout_mutao_team_list_item_name));
		// Only the first team is flagged as having a new activity.
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_mutao_team_list_item_red).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.layout_mutao_team_list_item_red).getVisibility());

		first.findViewById(R.id.layout_mutao_team_list_item_check_program).performClick();
		// The team detail is started for a result with teamId 1.
		ShadowActivity.IntentForResult team = shadowOf(teams).getNextStartedActivityForResult();
		assertEquals(MutaoTeamDetailActivity.class.getName(), team.intent.getComponent().getClassName());
		assertEquals(1, team.intent.getIntExtra("teamId", 0));
		// A cancelled result is handed back. The first row's flag then clears, so coming back from
		// the detail clears it even without RESULT_OK.
		shadowOf(teams).receiveResult(team.intent, Activity.RESULT_CANCELED, null);
		TestApp.runUntil(() -> list.getChildAt(0).findViewById(R.id.layout_mutao_team_list_item_red).getVisibility() == View.GONE);

		// The attention button of the second row unfollows team 2. The list drops to one row and
		// the backend drops xiaotao from its followers.
		list.getChildAt(1).findViewById(R.id.layout_mutao_team_list_item_attention).performClick();
		TestApp.runUntil(() -> list.getCount() == 1);
		assertEquals("木桃一队", ((TeamListData.TeamData.TeamList) list.getItemAtPosition(0)).getTeamName());
		assertFalse(mBackend.state().team(2).followers.contains("xiaotao"));

		// pulled down, the list is loaded again and the header closes
		ViewGroup pull = (ViewGroup) teams.findViewById(R.id.activity_my_territory_my_team_pulltorefreshview);
		// The header is the first child of the pull view. A negative top margin keeps it hidden.
		ViewGroup.MarginLayoutParams header = (ViewGroup.MarginLayoutParams) pull.getChildAt(0).getLayoutParams();
		drag(pull, 270);
		// Right after the 270 px drag down the header is fully open, with top margin 0, while the
		// list reloads.
		assertEquals(0, header.topMargin);
		// When the reload ends the header closes again with a negative margin, and the list keeps
		// its single row.
		TestApp.runUntil(() -> header.topMargin < 0);
		assertTrue(header.topMargin < 0);
		assertEquals(1, list.getCount());

		// the last one unfollowed: its row is neither seen nor tapped under the error text
		View last = list.getChildAt(0).findViewById(R.id.layout_mutao_team_list_item_attention);
		last.performClick();
		View err = teams.findViewById(R.id.activity_my_territory_my_team__err);
		TestApp.runUntil(() -> err.getVisibility() == View.VISIBLE);
		// The error view over the empty list is opaque, so the old row under it cannot be seen.
		assertTrue(err.isOpaque());
		// A press where the last row's button was must not reach it. Team 1 stays without xiaotao
		// as a follower, so the press did not follow it again.
		TestApp.press(teams, last, Duration.ZERO);
		assertFalse(mBackend.state().team(1).followers.contains("xiaotao"));
	}

	// red dots follow the backend's new-content state (59): a friendship new to dalin lights tab 2; a new
	// activity of a team he follows lights tab 3 and the team row when he comes to tab 3
	@Test
	public void redDotsShowNewContent() throws Exception {
		// Signs in as dalin on top of setUp's sign-in, so this main screen belongs to dalin.
		TestApp.signIn("dalin");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View fellInLoveDot = main.findViewById(R.id.layout_tab_bar_tab_2_red_icon);
		View territoryDot = main.findViewById(R.id.layout_tab_bar_tab_3_red_icon);
		// dalin's seeded new friendship lights tab 2. Tab 3 starts unlit.
		TestApp.runUntil(() -> fellInLoveDot.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, territoryDot.getVisibility());

		// A new event for team 1, created now, is added after the main screen exists. Only the
		// click on tab 3 below makes the app see it.
		BackendState.Event event = new BackendState.Event();
		event.activityId = 99;
		event.teamId = 1;
		event.createTime = System.currentTimeMillis();
		mBackend.state().events.add(event);
		main.findViewById(R.id.layout_tab_bar_tab_3_rl).performClick();

		TestApp.runUntil(() -> territoryDot.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_myterritory_setting_layout_team_red).getVisibility());
		// Moving to tab 3 leaves tab 2's dot lit.
		assertEquals(View.VISIBLE, fellInLoveDot.getVisibility());
	}

	/** The main screen on tab 3. */
	private static MainActivity territory() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The profile image view exists only once the fragment is inflated. Clicking tab 3 before
		// that could reach a screen that is not ready.
		TestApp.runUntil(() -> main.findViewById(R.id.fragment_myterritory_profile_layout_image) != null);
		main.findViewById(R.id.layout_tab_bar_tab_3_rl).performClick();
		return main;
	}

	/** Tab 3's "个人信息", with the profile (28) loaded. */
	private static Activity personalDetail() throws InterruptedException {
		MainActivity main = territory();
		main.findViewById(R.id.fragment_myterritory_profile_layout_personal).performClick();
		Activity detail = next(main, MyTerritoryPersonalDetailActivity.class);
		// The nickname text is non-empty only once the profile has loaded.
		TestApp.runUntil(() -> text(detail, R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content).length() > 0);
		return detail;
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so the lambda stores it in the array for the
		// asserts and the build after the wait.
		TestApp.runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/**
	 * The camera, gallery or crop screen the activity started: it writes its picture where the intent asks
	 * (EXTRA_OUTPUT), of the size asked for a crop (a 640x480 photo otherwise), and hands back RESULT_OK.
	 */
	private static void device(Activity activity, String action) throws Exception {
		// Takes the next activity started for result and checks its action. EXTRA_OUTPUT gives the
		// file the picture must be written to.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The size comes from outputX and outputY, defaulting to 640 and 480. A crop that asks for
		// 500 by 500 gets 500 by 500; a camera intent without those extras gets 640 by 480.
		BufferedImage image = new BufferedImage(started.intent.getIntExtra("outputX", 640),
				started.intent.getIntExtra("outputY", 480), BufferedImage.TYPE_INT_RGB);
		// ImageIO.write returns false when it finds no writer for the format, so the assert
		// catches a file that was never written.
		assertTrue(ImageIO.write(image, "jpg", new File(output.getPath())));
		// The result data is an empty Intent, so the app must read the picture from the file it
		// named, not from the result.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
	}

	/** Tab 3's "我的活动". */
	private static MyTerritoryMyProgramActivity myEvents() throws InterruptedException {
		MainActivity main = territory();
		main.findViewById(R.id.fragment_myterritory_setting_layout_event).performClick();
		return next(main, MyTerritoryMyProgramActivity.class);
	}

	private static ListView list(Fragment fragment) {
		// Both fragments use the same list id, so the search starts at the fragment's own view to
		// get the right list.
		return (ListView) fragment.getView().findViewById(R.id.activity_my_territory_program_listview);
	}

	/** Turns a wheel to the row and lets it settle, as a finger does. */
	private static void wheel(CommonSelectView view, int row) {
		// Idling first lets the wheel be laid out, so the first item's height is known.
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolls by the row times one item's height. For example, row 2 with items 40 px high
		// scrolls 80 px.
		view.scrollTo(0, row * ((ViewGroup) view.getChildAt(0)).getChildAt(0).getHeight());
		long now = SystemClock.uptimeMillis();
		// The lone UP event stands for the end of a finger scroll, which makes the wheel settle on
		// the row. The 200 ms idle lets that settling run.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** A finger dragging over the view by distance pixels (down > 0, up < 0). */
	private static void drag(View view, int distance) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Starts at y 30 for a downward drag and at y 300 for an upward one. A drag of -270 then
		// goes from 300 to 30.
		int y = distance > 0 ? 30 : 300;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Fifteen moves, 10 ms apart, each placed at distance*i/15 with integer division. For 270
		// that is 18 px per step, ending at 300. The UP comes at 200 ms, and there is no idle, so
		// callers can check the state right after the gesture.
		for (int i = 1; i <= 15; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + distance * i / 15, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + distance, 0));
	}

	/** The city screen the caller started: a province and a city picked, the result handed back. */
	private static void chooseCity(Activity caller, int province, int city) throws InterruptedException {
		// Peeks rather than consumes the request, so next can still take the same intent and the
		// result goes back against it.
		Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
		Activity address = next(caller, AddressListActivity.class);
		ListView list = (ListView) address.findViewById(R.id.activity_address_list_listview);
		TestApp.runUntil(() -> list.getCount() > 0);
		// A province row, then next, then a city row, then next again. Two steps on one list
		// finish the address screen.
		list.performItemClick(null, province, province);
		address.findViewById(R.id.activity_address_list_nextbtn).performClick();
		list.performItemClick(null, city, city);
		address.findViewById(R.id.activity_address_list_nextbtn).performClick();
		shadowOf(caller).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
	}

	/** Types into the app's input dialog and confirms. */
	private static void input(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.layout_edit_dialog_editor)).setText(text);
		// The right button confirms the edit dialog.
		dialog.findViewById(R.id.layout_edit_dialog_button_right).performClick();
	}

	/** Picks an entry of the app's choose dialog. */
	private static void choose(int item) {
		// Entries of the choose dialog are the children of its choose layout, in order.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_choose_dialog_choose_layout);
		items.getChildAt(item).performClick();
	}

	private static void longPress(GridView grid, int position) {
		// Calls the grid's long-click listener directly with the child at that position instead of
		// sending touch events, so the child must already be laid out.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view lets the same helper read a screen or a single row.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The device's media scanner, which Android asks for the camera's output file (MediaStore.scanFile). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** An image as the backend serves it. */
	private BufferedImage served(String name) throws Exception {
		// Fetches the picture over HTTP from the backend's URL for the name and decodes it.
		// ImageIO returns null when it cannot decode the data.
		return ImageIO.read(new URL(mBackend.img(name)));
	}
}
