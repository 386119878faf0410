package com.jd.mutao.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.audio.AudioRecordController;
import com.jd.platform.sdk.message.receive.TcpDownMessageChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageFile;
import com.jd.platform.sdk.message.request.TcpUpMessageFile;
import com.jd.platform.sdk.utils.AESUtils;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;
import com.jd.thirdpart.im.ui.activity.ChatListActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Chat login after the app's login, private chat, image and voice through the storage service. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		TestApp.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	// the app's login, then chat logs in with the pin and password the login kept; after a log-out, the next
	// account's login logs chat in as that account; it logs in again after a drop
	@Test
	public void loginAlsoLogsInToChat() throws Exception {
		Activity main = login(new Intent(), "xiaotao", "taozi");
		TestApp.chatUntil(() -> AppPreference.getAid(mApp) != null);
		String session = AppPreference.getAid(mApp);
		assertNotNull(session);
		assertEquals("xiaotao", AppPreference.getUserPin(mApp));
		// chat keeps the password for its auto-login encrypted, in its preferences and in its database
		String kept = mApp.getSharedPreferences("jd_im_sdk_client_preferences", 0).getString("pwd", null);
		Cursor saved = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery("SELECT pwd FROM _AUTO_LOGIN_", null);
		assertTrue(saved.moveToFirst());
		for (String pwd : new String[] { kept, saved.getString(0) }) {
			assertNotEquals("taozi", pwd);
			assertEquals("taozi", AESUtils.decryptPassword(pwd));
		}
		saved.close();

		// logged out on tab 3 and in as dalin: chat logs in as dalin, and a message to him shows in his conversations
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.layout_tab_bar_tab_3_rl).performClick();
		main.findViewById(R.id.fragment_myterritory_setting_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity dalin = login(shadowOf(main).getNextStartedActivity(), "dalin", "mutao");
		TestApp.ChatPeer ajie = new TestApp.ChatPeer("ajie");
		ajie.send(JdImSdkWrapper.createTcpUpMessageChat("dalin", "mutao", "明早七点地铁站见", "text", 0));
		TestApp.chatUntil(() -> AppContextSetting.getInst().db().getRecentChatMsg("dalin", "ajie") != null);
		assertNotNull(AppContextSetting.getInst().db().getRecentChatMsg("dalin", "ajie"));
		assertEquals("dalin", AppPreference.getUserPin(mApp));
		String relogged = AppPreference.getAid(mApp);
		assertNotEquals(session, relogged);
		dalin.findViewById(R.id.layout_tab_bar_tab_3_rl).performClick();
		dalin.findViewById(R.id.fragment_myterritory_setting_layout_single_chat).performClick();
		Activity chats = Robolectric.buildActivity(ChatListActivity.class, shadowOf(dalin).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) chats.findViewById(R.id.jd_dongdong_sdk_chat_list);
		TestApp.chatUntil(() -> rows.getCount() > rows.getHeaderViewsCount());
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("明早七点地铁站见", ((TextView) row.findViewById(R.id.jd_dongdong_sdk_chat_friend_msg)).getText().toString());
		ajie.close();

		// the connection drops: half a minute later chat logs in again (a try that fails, again half a minute later)
		TestApp.chatService().getNetCoreMgrInstance().getConnection().notifyConnectionError(new IOException("network lost"));
		for (int i = 0; i < 3 && relogged.equals(AppPreference.getAid(mApp)); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			TestApp.chatUntil(() -> !relogged.equals(AppPreference.getAid(mApp)));
		}
		assertNotEquals(relogged, AppPreference.getAid(mApp));
	}

	/** The app's login screen of this intent signs in the account; the main screen it opens. */
	private static Activity login(Intent intent, String account, String password) throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.activity_login_account)).setText(account);
		((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
		login.findViewById(R.id.activity_login_loginbtn).performClick();
		TestApp.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	// a text with a smiley typed in the chat screen reaches the friend; the friend's answer shows there
	@Test
	public void privateChatSendsAndShowsTexts() throws Exception {
		Activity chat = openChat();
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		ListView list = (ListView) chat.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		EditText text = (EditText) chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_et);

		// an empty text is not sent
		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_send_btn).performClick();
		assertEquals(0, list.getCount() - list.getHeaderViewsCount());

		// the smiley takes the place of the selected text
		text.setText("嗯嗯嗯你好");
		text.setSelection(0, 3);
		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_smily_btn).performClick();
		TestApp.idleUntil(() -> chat.findViewById(R.id.jd_dongdong_sdk_gv_smiley) != null);
		GridView smileys = (GridView) chat.findViewById(R.id.jd_dongdong_sdk_gv_smiley);
		smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
		TestApp.chatUntil(() -> text.getText().charAt(0) != '嗯');
		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_send_btn).performClick();
		TcpDownMessageChat sent = dalin.await("message_chat");
		assertEquals(((Map<?, ?>) smileys.getAdapter().getItem(0)).get("text") + "你好", sent.body.content);
		assertEquals("xiaotao", sent.from.pin);

		dalin.send(JdImSdkWrapper.createTcpUpMessageChat("xiaotao", "mutao", "在的 #E-微笑", "text", 0));
		View answer = lastRow(list, 2);
		assertEquals("在的 #E-微笑", ((TextView) answer.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent)).getText().toString());
		dalin.close();
	}

	// a photo from the gallery goes through the storage service; the friend gets its link, and the chat screen
	// shows the image a link names
	@Test
	public void imageGoesThroughStorageAndShows() throws Exception {
		Activity chat = openChat();
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		File photo = new File(mApp.getExternalCacheDir(), "photo1.png");
		Files.copy(new File("stubs/data/img/photo1.png").toPath(), photo.toPath());

		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_tool_btn).performClick();
		chat.findViewById(R.id.jd_dongdong_sdk_tool_picture_btn).performClick();
		Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TcpDownMessageFile image = dalin.await("message_file");
		Matcher link = Pattern.compile("src=\"([^\"]+)\"").matcher(image.body.url);
		assertTrue(image.body.url, link.find());
		int width = BitmapFactory.decodeFile(photo.getPath()).getWidth();
		assertEquals(width, BitmapFactory.decodeStream(new URL(link.group(1)).openStream()).getWidth());

		// the friend sends it back
		dalin.send(new TcpUpMessageFile(null, "dalin", "mutao", "xiaotao", "mutao",
				new TcpUpMessageFile.Body(image.body.name, image.body.size, image.body.type, image.body.url, null, null)));
		ListView list = (ListView) chat.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		ImageView shown = (ImageView) lastRow(list, 2).findViewById(R.id.jd_dongdong_sdk_iv_chatimage);
		TestApp.chatUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
		assertEquals(width, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		dalin.close();
	}

	// a voice note held on the voice button goes through the storage service; the friend gets its link, and a
	// tap on a voice note in the chat screen fetches and plays it
	@Test
	public void voiceNoteGoesThroughStorageAndPlays() throws Exception {
		Activity chat = openChat();
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_tool_btn).performClick();
		chat.findViewById(R.id.jd_dongdong_sdk_tool_mic_btn).performClick();
		View mic = chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_audio_btn);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// the phone's recorder writes the file the app names; held for more than a second
		byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
		Files.write(new File(recordingPath()).toPath(), voice);
		long held = System.currentTimeMillis();
		TestApp.chatUntil(() -> System.currentTimeMillis() - held > 1500);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		TcpDownMessageChat note = dalin.await("message_chat");
		assertEquals("voice", note.body.kind);
		assertTrue(note.body.duration > 0);
		try (InputStream in = new URL(note.body.content).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}

		// the friend sends it back
		dalin.send(JdImSdkWrapper.createTcpUpMessageChat("xiaotao", "mutao", note.body.content, "voice", 1));
		View row = lastRow((ListView) chat.findViewById(R.id.jd_dongdong_sdk_lv_chat), 2);
		// a phone plays any voice note; Robolectric's player is told how long it is
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		row.findViewById(R.id.jd_dongdong_sdk_content_img_ll).performClick();
		AnimationDrawable playing = (AnimationDrawable) ((ImageView) row.findViewById(R.id.jd_dongdong_sdk_iv_chatimage)).getDrawable();
		TestApp.chatUntil(playing::isRunning);
		assertTrue(playing.isRunning());
		dalin.close();
	}

	// the chat screen opens on the last 20 messages; pulling down at the top shows the older ones
	@Test
	public void pullingDownShowsOlderHistory() throws Exception {
		Activity chat = openChat();
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		for (int i = 0; i < 21; i++) {
			dalin.send(JdImSdkWrapper.createTcpUpMessageChat("xiaotao", "mutao", "第" + i + "条", "text", 0));
		}
		ListView list = (ListView) chat.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		TestApp.chatUntil(() -> list.getCount() - list.getHeaderViewsCount() == 21);
		dalin.close();

		Activity again = Robolectric.buildActivity(MainFragment.class, chat.getIntent()).setup().get();
		ListView history = (ListView) again.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		TestApp.chatUntil(() -> history.getCount() > history.getHeaderViewsCount());
		assertEquals(20, history.getCount() - history.getHeaderViewsCount());
		history.scrollListBy(-100000);
		TestApp.chatUntil(() -> history.getFirstVisiblePosition() == 0);
		history.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		history.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
		TestApp.chatUntil(() -> history.getCount() - history.getHeaderViewsCount() == 21);
		View first = history.getAdapter().getView(history.getHeaderViewsCount(), null, history);
		assertEquals("第0条", ((TextView) first.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent)).getText().toString());
	}

	/** The last of the messages on the chat screen, once there are that many. */
	private static View lastRow(ListView list, int messages) throws InterruptedException {
		TestApp.chatUntil(() -> list.getCount() - list.getHeaderViewsCount() == messages);
		assertEquals(messages, list.getCount() - list.getHeaderViewsCount());
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** The file the voice recorder was told to write, once recording has started. */
	private static String recordingPath() throws Exception {
		Field current = AudioRecordController.class.getDeclaredField("current");
		Field path = AudioRecordController.class.getDeclaredField("mOutputPath");
		current.setAccessible(true);
		path.setAccessible(true);
		String[] found = new String[1];
		TestApp.chatUntil(() -> {
			try {
				found[0] = current.get(null) == null ? null : (String) path.get(current.get(null));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** xiaotao signed in (pin and password as the login keeps them) opens the chat with her friend dalin, chat logged in. */
	private Activity openChat() throws Exception {
		TestApp.signIn("xiaotao");
		SharedPreferencesWraper.getDefaultSharedPreferences().edit().putString("password_mutao", AESUtils.encryptPassword("taozi")).commit();
		Activity friends = Robolectric.buildActivity(WeBelongActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.activity_we_belong_listview);
		TestApp.idleUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity chat = Robolectric.buildActivity(MainFragment.class, shadowOf(friends).getNextStartedActivity()).setup().get();
		TestApp.chatUntil(() -> AppPreference.getAid(mApp) != null);
		assertNotNull(AppPreference.getAid(mApp));
		return chat;
	}
}
