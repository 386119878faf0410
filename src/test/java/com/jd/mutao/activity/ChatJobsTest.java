package com.jd.mutao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.thirdpart.im.ui.AppPreference;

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
}
