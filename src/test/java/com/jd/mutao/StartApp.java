package com.jd.mutao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mutao.activity.SplashActivity;
import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.utils.LoginAndRegistUtil;
import com.jd.platform.sdk.utils.AESUtils;
import com.jd.thirdpart.im.ui.AppPreference;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.ServerSystem;

/**
 * The start command (README "Start"), not a test: `mvn -B test -Dtest=StartApp`. Starts the replacement servers
 * on 127.0.0.1, runs the app from its launcher (ApplicationImpl, then SplashActivity) in Robolectric, follows
 * the screens it opens until it settles on one, and prints that screen and the texts it shows.
 * With -Dmutao.signedIn=ACCOUNT the account (a backend user's pin, e.g. xiaotao) signed in on an earlier run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** A screen is settled when it has opened no other for this long. */
	private static final long SETTLED_MS = 5000;

	@Test
	public void start() throws Exception {
		// the servers of this JVM, which TestApp.Servers started before the app
		ServerSystem servers = ServerSystem.running();
		System.out.println("backend " + servers.backend.url() + ", IM route lookup " + servers.im.getTrackerUrl());
		String account = System.getProperty("mutao.signedIn");
		if (account != null) {
			signIn(account);
		}
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() - last < SETTLED_MS) {
			TestApp.serveChat();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				last = System.currentTimeMillis();
			}
		}
		System.out.println("Mutao settled on " + screen.getClass().getSimpleName() + ":");
		if (print(screen.getWindow().getDecorView()) == 0) {
			System.out.println("  (no text)");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		String chat = AppPreference.getAid(screen);
		System.out.println(chat == null ? "Chat: not logged in" : "Chat: logged in as " + AppPreference.getUserPin(screen) + " (aid " + chat + ")");
	}

	/** Prints the texts of the views on screen (hints of empty fields in brackets) and counts them. */
	private static int print(View view) {
		int count = 0;
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return count;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println("  " + text.getText());
				count++;
			} else if (text.getHint() != null) {
				System.out.println("  [" + text.getHint() + "]");
				count++;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += print(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

	/** What an earlier run leaves when the user signed in: the sign-in SDK's and the app's preferences. */
	private static void signIn(String account) throws InterruptedException {
		final boolean[] done = new boolean[1];
		LoginAndRegistUtil.getInstance().setLoginListener(new HttpsLoginListener() {
			@Override
			public void LoginResult(Bundle data) {
				done[0] = true;
			}

			@Override
			public void LoginErr(String e, Object o) {
				done[0] = true;
			}
		});
		LoginAndRegistUtil.getInstance().Login(account, "mutao");
		while (!done[0]) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// as LoginActivity keeps it for the chat login
		SharedPreferencesWraper.getDefaultSharedPreferences().edit().putString("password_mutao", AESUtils.encryptPassword("mutao")).commit();
	}
}
