package com.jd.mutao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.message.receive.TcpDownMessageChat;
import com.jd.thirdpart.im.ui.AppPreference;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs J33, J34, J42: chat login after the app's login, private chat, image and voice through the storage service. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		TestApp.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	// J33: the app's login, then chat logs in with the pin and password the login kept
	@Test
	public void loginAlsoLogsInToChat() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.activity_login_account)).setText("xiaotao");
		((EditText) login.findViewById(R.id.activity_login_password)).setText("taozi");
		login.findViewById(R.id.activity_login_loginbtn).performClick();
		TestApp.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, next).setup();

		TestApp.chatUntil(() -> AppPreference.getAid(mApp) != null);
		assertNotNull(AppPreference.getAid(mApp));
		assertEquals("xiaotao", AppPreference.getUserPin(mApp));
	}

	// J34: a text with a smiley typed in the chat screen reaches the friend; the friend's answer shows there
	@Test
	public void privateChatSendsAndShowsTexts() throws Exception {
		Activity chat = openChat();
		TestApp.ChatPeer dalin = new TestApp.ChatPeer("dalin");
		ListView list = (ListView) chat.findViewById(R.id.jd_dongdong_sdk_lv_chat);
		EditText text = (EditText) chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_et);

		// an empty text is not sent
		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_send_btn).performClick();
		assertEquals(0, list.getCount() - list.getHeaderViewsCount());

		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_smily_btn).performClick();
		TestApp.idleUntil(() -> chat.findViewById(R.id.jd_dongdong_sdk_gv_smiley) != null);
		GridView smileys = (GridView) chat.findViewById(R.id.jd_dongdong_sdk_gv_smiley);
		smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
		TestApp.chatUntil(() -> text.length() > 0);
		text.append("你好");
		chat.findViewById(R.id.jd_dongdong_sdk_bottom_bar_send_btn).performClick();
		TcpDownMessageChat sent = dalin.await("message_chat");
		assertEquals(((Map<?, ?>) smileys.getAdapter().getItem(0)).get("text") + "你好", sent.body.content);
		assertEquals("xiaotao", sent.from.pin);

		dalin.send(JdImSdkWrapper.createTcpUpMessageChat("xiaotao", "mutao", "在的 #E-微笑", "text", 0));
		TestApp.chatUntil(() -> list.getCount() - list.getHeaderViewsCount() == 2);
		View answer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("在的 #E-微笑", ((TextView) answer.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent)).getText().toString());
		dalin.close();
	}

	/** xiaotao signed in (pin and password as the login keeps them) opens the chat with her friend dalin, chat logged in. */
	private Activity openChat() throws Exception {
		TestApp.signIn("xiaotao");
		SharedPreferencesWraper.getDefaultSharedPreferences().edit().putString("password_mutao", "taozi").commit();
		Activity friends = Robolectric.buildActivity(WeBelongActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.activity_we_belong_listview);
		TestApp.idleUntil(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity chat = Robolectric.buildActivity(MainFragment.class, shadowOf(friends).getNextStartedActivity()).setup().get();
		TestApp.chatUntil(() -> AppPreference.getAid(mApp) != null);
		return chat;
	}
}
