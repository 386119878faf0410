package com.jd.mutao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.jd.mutao.data.base.DatabaseManager;
import com.jd.mutao.http.HttpStack;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.network.Network;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.utils.LoginAndRegistUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import replacement.BackendServer;

/**
 * Test set-up: the backend replacement on 127.0.0.1 (started once, its data reloaded for every test), the
 * setting mutao.api.url pointing at it, and the app singletons that ApplicationImpl creates (mutao-ui.md §1.9),
 * made anew by the test's ApplicationImpl. Call start() before anything loads http.RequestUrl.
 */
public final class TestApp {
	private static BackendServer sBackend;

	private TestApp() {
	}

	public static BackendServer start() throws Exception {
		if (sBackend == null) {
			sBackend = BackendServer.start();
			System.setProperty("mutao.api.url", sBackend.url());
		}
		sBackend.reset();
		// the singletons outlive a test; the next test has a new Application
		HttpStack stack = (HttpStack) clear(HttpStack.class, "sInstance");
		if (stack != null) {
			// what the last test still has under way must not answer this test's screens
			RequestQueue queue = (RequestQueue) field(HttpStack.class, "mRequestQueue").get(stack);
			queue.cancelAll(request -> true);
			queue.stop();
		}
		clear(SharedPreferencesWraper.class, "sPreferencesWraper");
		clear(Network.class, "sInstance");
		clear(RequestHandler.class, "sRequestHandler");
		DatabaseManager.close();
		clear(DatabaseManager.class, "sInstance");
		clear(LoginAndRegistUtil.class, "mInstance");
		// Robolectric started the app with the last test's singletons: end it and start it again
		RuntimeEnvironment.getApplication().onTerminate();
		RuntimeEnvironment.getApplication().onCreate();
		RequestProtocal.unRegisterAllListener();
		return sBackend;
	}

	/** Signed in as this backend user, as the sign-in SDK leaves it in the default prefs. */
	public static void signIn(String pin) {
		SharedPreferencesWraper.getDefaultSharedPreferences().edit()
				.putString("pin_mutao", pin).putString("cookie_mutao", "A2-" + pin).commit();
	}

	/** Idles the main looper until done is true, 10 s at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Lets the app run until done is true, 10 s at most; the main looper's clock keeps pace, so its timers fire. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** A ResponseListener that records what arrives: answers by type, error classes in order. */
	public static class Answers implements ResponseListener {
		public final Map<Integer, Object> got = new ConcurrentHashMap<Integer, Object>();
		public final List<Integer> errors = new CopyOnWriteArrayList<Integer>();

		public Answers() {
			RequestProtocal.registerListener(this);
		}

		@Override
		public <T> void Response(int type, T object) {
			got.put(type, object);
		}

		@Override
		public void ErrorResponse(int type, VolleyError error) {
			errors.add(type);
		}

		/** Idles until an answer of this type (or an error) arrives, and takes it. */
		@SuppressWarnings("unchecked")
		public <T> T await(int type) throws InterruptedException {
			idleUntil(() -> got.containsKey(type) || !errors.isEmpty());
			return (T) got.remove(type);
		}
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object clear(Class<?> owner, String name) throws Exception {
		Field field = field(owner, name);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}
}
