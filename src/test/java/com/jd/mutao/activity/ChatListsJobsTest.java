package com.jd.mutao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.custome_component.ShowMessageDialog;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.utils.IMChatUtil;
import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemDelete;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.receive.TcpDownPresenceGroupKick;
import com.jd.platform.sdk.utils.AESUtils;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.SellerActivity;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;
import com.jd.thirdpart.im.ui.activity.ChatListActivity;
import com.jd.thirdpart.im.ui.activity.GroupListActivity;
import com.jd.thirdpart.im.ui.activity.GroupUserListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Conversation list, group chat, groups, members, roster, customer service, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ChatListsJobsTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		TestApp.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	// tab 3's "单聊" lists the conversations by the friends' names; a new one shows live; a long press deletes one
	@Test
	public void conversationListShowsUpdatesAndDeletes() throws Exception {
		Activity main = territory("xiaotao");
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		dalin.send(JdImSdkWrapper.createTcpUpMessageChat("xiaotao", "mutao", "周末去爬山吗", "text", 0));
		dalin.await("message_ack");
		Activity list = open(main, R.id.fragment_myterritory_setting_layout_single_chat, ChatListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.jd_dongdong_sdk_chat_list);
		TestApp.chatUntil(() -> names(rows).equals(Arrays.asList("大林")));
		assertEquals(Arrays.asList("大林"), names(rows));
		TestApp.chatUntil(() -> "周末去爬山吗".equals(text(row(rows, 0), R.id.jd_dongdong_sdk_chat_friend_msg)));
		assertEquals("周末去爬山吗", text(row(rows, 0), R.id.jd_dongdong_sdk_chat_friend_msg));
		// it came in while the list was closed: its row opens dalin's chat
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals("frgFriendChat", chat.getStringExtra("action"));
		assertEquals("dalin", chat.getBundleExtra("user").getString("fpin"));

		TestApp.ChatPeer ajie = new TestApp.ChatPeer("ajie");
		ajie.send(JdImSdkWrapper.createTcpUpMessageChat("xiaotao", "mutao", "你好", "text", 0));
		TestApp.chatUntil(() -> names(rows).size() == 2 && "你好".equals(text(row(rows, 1), R.id.jd_dongdong_sdk_chat_friend_msg)));
		assertEquals(Arrays.asList("大林", "ajie"), names(rows));
		assertEquals("你好", text(row(rows, 1), R.id.jd_dongdong_sdk_chat_friend_msg));

		rows.showContextMenuForChild(rows.getChildAt(rows.getHeaderViewsCount()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("ajie"), names(rows));
		dalin.close();
		ajie.close();
	}

	// the team chat of an event opens its IM group once signed up (before, it only asks to sign up);
	// a text sent there reaches the leader, the leader's answer shows
	@Test
	public void eventGroupChatSendsAndReceives() throws Exception {
		signIn("xiaotao");
		Activity detail = Robolectric.buildActivity(ProgramDetailActivity.class, new Intent().putExtra("activityId", 2)).setup().get();
		TestApp.runUntil(() -> text(detail, R.id.activity_program_detail_content_description).length() > 0);
		detail.findViewById(R.id.activity_program_detail_tabbar_button_xiaoduiqunliao).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.activity_program_detail_tabbar_button_baoming).performClick();
		TestApp.runUntil(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));

		Activity chat = open(detail, R.id.activity_program_detail_tabbar_button_xiaoduiqunliao, MainFragment.class);
		TestApp.chatUntil(() -> AppPreference.getAid(mApp) != null);
		assertEquals("慕田峪长城", text(chat, R.id.jd_dongdong_sdk_title_text));
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		ask(chat, "我报名了");
		TcpDownMessageGroupChat sent = dalin.await("message_group_chat");
		assertEquals("我报名了", sent.body.content);
		assertEquals("9002", sent.gid);

		dalin.send(JdImSdkWrapper.createTcpUpMessageGroupChat("9002", "mutao", "欢迎", "text", 0));
		ListView list = (ListView) chat.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		TestApp.chatUntil(() -> count(list) == 2);
		assertEquals("欢迎", text(row(list, 1), R.id.jd_dongdong_sdk_tv_chatcontent));

		// the sign-up cancelled: the group's next message no longer comes (a private one after it does)
		detail.findViewById(R.id.activity_program_detail_tabbar_button_baoming).performClick();
		TestApp.runUntil(() -> "亲，您已经退出了本次活动！".equals(ShadowToast.getTextOfLatestToast()));
		dalin.send(JdImSdkWrapper.createTcpUpMessageGroupChat("9002", "mutao", "明早集合", "text", 0));
		dalin.send(JdImSdkWrapper.createTcpUpMessageChat("xiaotao", "mutao", "你还来吗", "text", 0));
		TestApp.chatUntil(() -> AppContextSetting.getInst().db().getRecentChatMsg("xiaotao", "dalin") != null);
		assertNotNull(AppContextSetting.getInst().db().getRecentChatMsg("xiaotao", "dalin"));
		assertEquals(2, count(list));
		dalin.close();
	}

	// tab 3's "小队群聊" lists the groups chatted in, by the names the backend gives (req 63); a long press deletes one
	@Test
	public void groupListShowsAndDeletes() throws Exception {
		Activity main = territory("xiaotao");
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		dalin.send(JdImSdkWrapper.createTcpUpMessageGroupChat("9001", "mutao", "照片发群里了", "text", 0));
		dalin.await("message_ack");
		Activity groups = open(main, R.id.fragment_myterritory_setting_layout_team_chat, GroupListActivity.class);
		ListView rows = (ListView) groups.findViewById(R.id.jd_dongdong_sdk_chat_list);
		TestApp.chatUntil(() -> count(rows) == 1
				&& "香山徒步小队".equals(text(row(rows, 0), R.id.jd_dongdong_sdk_group_name)));
		assertEquals("香山徒步小队", text(row(rows, 0), R.id.jd_dongdong_sdk_group_name));
		assertEquals("照片发群里了", text(row(rows, 0), R.id.jd_dongdong_sdk_group_lastmessage));

		rows.showContextMenuForChild(rows.getChildAt(0)); // the pull-down header has no menu
		rows.showContextMenuForChild(rows.getChildAt(rows.getHeaderViewsCount()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(0, count(rows));
		assertEquals("9001", dalin.<TcpDownIqRosterItemDelete>await("iq_roster_item_delete").body.gid);
		dalin.close();
	}

	// the group chat's title lists the members; the owner renames one and kicks one out
	@Test
	public void groupMembersRenameAndKick() throws Exception {
		signIn("dalin");
		Activity detail = Robolectric.buildActivity(ProgramDetailActivity.class, new Intent().putExtra("activityId", 1)).setup().get();
		TestApp.runUntil(() -> text(detail, R.id.activity_program_detail_content_description).length() > 0);
		Activity chat = open(detail, R.id.activity_program_detail_tabbar_button_xiaoduiqunliao, MainFragment.class);
		TestApp.chatUntil(() -> AppPreference.getAid(mApp) != null);
		TestApp.ChatPeer xiaotao = new TestApp.ChatPeer("xiaotao");
		Activity members = open(chat, R.id.jd_dongdong_sdk_title_text, GroupUserListActivity.class);
		ListView rows = (ListView) members.findViewById(R.id.jd_dongdong_sdk_chat_list);
		TestApp.chatUntil(() -> count(rows) == 2);
		// xiaotao comes after the owner
		int her = rows.getHeaderViewsCount() + 1;

		rows.performItemClick(rows.getChildAt(her), her, 1);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("桃子");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.chatUntil(() -> names(rows, R.id.jd_dongdong_sdk_group_name).contains("桃子"));
		assertEquals("桃子", names(rows, R.id.jd_dongdong_sdk_group_name).get(1));

		rows.showContextMenuForChild(rows.getChildAt(her));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(9001, xiaotao.<TcpDownPresenceGroupKick>await("presence_group_kick").body.gid);
		assertEquals(1, count(rows));
		xiaotao.close();
	}

	// the chat's friend list (IMChatUtil.OpenFriendListActvity) shows the friends by label with their names (req 62)
	// and presence; a friend opens the private chat
	@Test
	public void friendRosterByLabelWithPresence() throws Exception {
		Activity main = territory("xiaotao");
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		TestApp.ChatPeer ajie = new TestApp.ChatPeer("ajie");
		// the roster the login fetched is stored: the list reads the database, and reads it again only 40 s later
		TestApp.chatUntil(() -> AppContextSetting.getInst().db().friendListSelect("xiaotao") != null);
		// ajie's like accepted in the app: he is in the roster too
		Activity likeMe = Robolectric.buildActivity(LikeMeActivity.class).setup().get();
		ListView likes = (ListView) likeMe.findViewById(R.id.activity_like_me_listview);
		TestApp.runUntil(() -> likes.getChildCount() == 1);
		likes.getChildAt(0).findViewById(R.id.layout_like_me_listview_item_message).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_message_dialog_button_right).performClick();
		TestApp.chatUntil(() -> AppContextSetting.getInst().db().friendListSelect("xiaotao").size() == 2);
		IMChatUtil.OpenFriendListActvity(main);
		Activity roster = Robolectric.buildActivity(MainFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ExpandableListView list = (ExpandableListView) roster.findViewById(R.id.friend_listview);
		TestApp.chatUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1 && list.getExpandableListAdapter().getChildrenCount(0) == 2
				&& "在线".equals(text(child(list, 0, 1), R.id.id_item)) && "阿杰".equals(text(child(list, 0, 1), R.id.name_item))
				&& "大林".equals(text(child(list, 0, 0), R.id.name_item)));
		View label = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("我的好友", text(label, R.id.tv_groupname));
		assertEquals("2/2", text(label, R.id.tv_online_offline_num));
		assertEquals("大林", text(child(list, 0, 0), R.id.name_item));
		assertEquals("在线", text(child(list, 0, 0), R.id.id_item));
		assertEquals("阿杰", text(child(list, 0, 1), R.id.name_item));
		assertEquals("在线", text(child(list, 0, 1), R.id.id_item));

		child(list, 0, 0).performClick();
		Intent chat = shadowOf(roster).getNextStartedActivity();
		assertEquals("frgFriendChat", chat.getStringExtra("action"));
		assertEquals("dalin", chat.getBundleExtra("user").getString("fpin"));
		dalin.close();
		ajie.close();
	}

	// the shop's customer service (SellerActivity) assigns an online agent; a question reaches the agent and the
	// answer shows; the agent gone, the next question is transferred to another agent of the shop; the customer rates
	@Test
	public void customerServiceAssignsTransfersAndRates() throws Exception {
		Activity main = territory("xiaotao");
		TestApp.ChatPeer first = new TestApp.ChatPeer("demo_waiter_01");
		Activity shop = Robolectric.buildActivity(SellerActivity.class).setup().get();
		Activity chat = open(shop, R.id.assignwaiter, MainFragment.class);
		ListView list = (ListView) chat.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		TestApp.chatUntil(() -> shown(list).contains("客服在线，可以咨询"));
		assertEquals("客服小京", text(chat, R.id.jd_dongdong_sdk_title_text));

		ask(chat, "有登山杖吗");
		assertEquals("有登山杖吗", first.<TcpDownMessageWaiterAnswer>await("message_waiter_anwser").body.ctt.D);
		first.send(JdImSdkWrapper.createTcpUpWaiterConsult("xiaotao", 0, "normal", "有的"));
		TestApp.chatUntil(() -> shown(list).contains("有的"));

		first.close();
		TestApp.ChatPeer second = new TestApp.ChatPeer("demo_waiter_02");
		ask(chat, "还在吗");
		assertEquals("还在吗", second.<TcpDownMessageWaiterAnswer>await("message_waiter_anwser").body.ctt.D);
		TestApp.chatUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
		Activity transferred = open(chat, 0, MainFragment.class);
		ListView now = (ListView) transferred.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		TestApp.chatUntil(() -> shown(now).contains("你已被转接给demo_waiter_02"));

		transferred.findViewById(R.id.jd_dongdong_sdk_bottom_bar_tool_btn).performClick();
		transferred.findViewById(R.id.jd_dongdong_sdk_tool_comment_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.jd_dongdong_sdk_comment_ok_btn).performClick();
		TestApp.chatUntil(() -> shown(now).contains("评价已提交，谢谢！"));
		assertEquals("评价已提交，谢谢！", shown(now).get(shown(now).size() - 1));
		second.close();
	}

	// with the app in the background a new message raises a notification that opens the conversation list;
	// in the foreground, a login of the same account elsewhere shows "logged in elsewhere" on the top chat screen
	@Test
	public void notificationsAndLoggedInElsewhere() throws Exception {
		Activity list = open(territory("xiaotao"), R.id.fragment_myterritory_setting_layout_single_chat, ChatListActivity.class);
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		dalin.send(JdImSdkWrapper.createTcpUpMessageGroupChat("9001", "mutao", "明早七点集合", "text", 0));
		NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		TestApp.chatUntil(() -> shadowOf(notifications).size() > 0);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("明早七点集合", notification.tickerText.toString());
		assertEquals(ChatListActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = list.getComponentName();
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		TestApp.ChatPeer elsewhere = new TestApp.ChatPeer("xiaotao");
		TestApp.chatUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ShowMessageDialog));
		Dialog message = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ShowMessageDialog).findFirst().get();
		assertEquals("您的账号已在其他地方登录，本次登录已退出", text(message.getWindow().getDecorView(), R.id.layout_show_message_dialog_content));
		assertEquals(list, ((ContextWrapper) message.getContext()).getBaseContext());
		dalin.close();
		elsewhere.close();
	}

	/** Signed in as pin (chat password kept), the main screen on tab 3, chat logged in. */
	private Activity territory(String pin) throws Exception {
		signIn(pin);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApp.chatUntil(() -> main.findViewById(R.id.fragment_myterritory_setting_logout) != null && AppPreference.getAid(mApp) != null);
		main.findViewById(R.id.layout_tab_bar_tab_3_rl).performClick();
		return main;
	}

	/** Signed in as pin, with the password the chat logs in with. */
	private static void signIn(String pin) {
		TestApp.signIn(pin);
		SharedPreferencesWraper.getDefaultSharedPreferences().edit().putString("password_mutao", AESUtils.encryptPassword("mutao")).commit();
	}

	/** Clicks the button of this activity (if any), and starts the screen it opens. */
	private static Activity open(Activity from, int button, Class<? extends Activity> screen) {
		if (button != 0) {
			from.findViewById(button).performClick();
		}
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Types a text in the chat screen and sends it. */
	private static void ask(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_et)).setText(text);
		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_send_btn).performClick();
	}

	/** What the chat's rows show: the text, or the system message. */
	private static List<String> shown(ListView list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			View row = row(list, i);
			boolean system = row.findViewById(R.id.jd_dongdong_sdk_system_msg_ll).getVisibility() == View.VISIBLE;
			shown.add(text(row, system ? R.id.jd_dongdong_sdk_system_msg_tv : R.id.jd_dongdong_sdk_tv_chatcontent));
		}
		return shown;
	}

	private static View child(ExpandableListView list, int label, int friend) {
		return list.getExpandableListAdapter().getChildView(label, friend, false, null, list);
	}

	/** Rows of the list's adapter, without the header. */
	private static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** The conversations' names the rows show. */
	private static List<String> names(ListView list) {
		return names(list, R.id.jd_dongdong_sdk_chat_friend_name);
	}

	/** The texts of this view in each row. */
	private static List<String> names(ListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			names.add(text(row(list, i), id));
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
