package com.jd.mutao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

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
import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.core.NetCoreManager;
import com.jd.platform.sdk.core.NotificationService;
import com.jd.platform.sdk.core.net.CoreNetConnection;
import com.jd.platform.sdk.core.net.DefaultSSLSocketFactory;
import com.jd.platform.sdk.core.net.PacketReader;
import com.jd.platform.sdk.core.net.PacketWriter;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.iq.task.ChatListGetInterval;
import com.jd.platform.sdk.iq.task.GroupListGetInterval;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.request.TcpUpMessageReceipt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowApplication;

import replacement.BackendServer;
import replacement.ServerSystem;

/**
 * Test set-up: the replacement servers of stubs (ServerSystem: started once, their data reloaded for every test),
 * and the app singletons that ApplicationImpl creates, made anew by the test's ApplicationImpl.
 * Call start() before anything loads http.RequestUrl.
 * Chat: the IM SDK's service served as the Android host would (serveChat, chatUntil), and a second chat user on
 * its own socket (ChatPeer).
 */
public final class TestApp {
	/**
	 * Reassigned by every startServers call; ChatPeer reads the tracker URL from it, so start()
	 * must run before a peer is made.
	 */
	private static ServerSystem sServers;
	/** The IM SDK's service, as the Android host keeps it (see serveChat). */
	private static NotificationService sChatService;
	/** This test's services the host has stopped (their sockets stay open, see endChat). */
	private static final List<NotificationService> sStoppedChats = new ArrayList<NotificationService>();
	/** This test's second chat users. */
	private static final List<ChatPeer> sPeers = new CopyOnWriteArrayList<ChatPeer>();

	private TestApp() {
	}

	public static BackendServer start() throws Exception {
		startServers();
		// the last test's chat has ended (Servers): the IM SDK lets go of that test's application
		try {
			// A NullPointerException from these calls is taken as no chat in the last test, and
			// the stop record below is then not consumed.
			AppContextSetting.getInst();
			JdImSdkWrapper.quit(false);
			// Robolectric records that stop for this test: it is not this test's
			shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		} catch (NullPointerException e) {
			// no chat in the last test
		}
		// the servers' data too: nobody logged in to chat, no messages kept for a pin, no conversations of the last test
		sServers.reset();
		// the singletons outlive a test; the next test has a new Application
		HttpStack stack = (HttpStack) clear(HttpStack.class, "sInstance");
		// Null when nothing built an HttpStack since the last clear.
		if (stack != null) {
			// what the last test still has under way must not answer this test's screens
			RequestQueue queue = (RequestQueue) field(HttpStack.class, "mRequestQueue").get(stack);
			// Every request is cancelled before the queue stops, so no answer still in flight is
			// delivered to this test's listeners.
			queue.cancelAll(request -> true);
			queue.stop();
		}
		// Each clear nulls a static field, so the next getter builds the object against this
		// test's Application.
		clear(SharedPreferencesWraper.class, "sPreferencesWraper");
		clear(Network.class, "sInstance");
		clear(RequestHandler.class, "sRequestHandler");
		// Closed before its field is cleared; once cleared, the old instance can no longer be
		// reached.
		DatabaseManager.close();
		clear(DatabaseManager.class, "sInstance");
		clear(LoginAndRegistUtil.class, "mInstance");
		// the IM SDK's "lists fetched for this pin" went with the last test's database
		clear(ChatListGetInterval.class, "loadedPin");
		clear(GroupListGetInterval.class, "loadedPin");
		// Robolectric started the app with the last test's singletons: end it and start it again
		RuntimeEnvironment.getApplication().onTerminate();
		// chat's local broadcasts and the IM SDK's receiver hold the application they were first made with
		clear(LocalBroadcastManager.class, "mInstance");
		clear(UiPacketReceiverMgr.class, "inst");
		RuntimeEnvironment.getApplication().onCreate();
		// Runs last, so it drops the last test's Answers as well as any listener registered during
		// onCreate.
		RequestProtocal.unRegisterAllListener();
		return sServers.backend;
	}

	/**
	 * The replacement servers (ServerSystem), once per JVM (per Robolectric sandbox). Servers starts them before
	 * every test's application, as http.RequestUrl and the IM SDK's config.Constant read the settings
	 * mutao.api.url and mutao.im.tracker once, whichever test loads them first.
	 */
	public static synchronized void startServers() throws Exception {
		// Synchronized because both the lifecycle hook and start() call it.
		sServers = ServerSystem.running();
	}

	/**
	 * Robolectric's hook before each test's application (META-INF/services): starts the servers there, and ends
	 * the last test's chat before any test runs.
	 */
	public static class Servers implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			// The hook declares no checked exception, so any failure is rethrown as
			// IllegalStateException.
			try {
				startServers();
				// This runs before the new Application exists; start() later quits the SDK for the
				// old one.
				endChat();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * What the Android host does for the IM SDK's NotificationService, of which Robolectric only records the
	 * start: the first start creates it, every start hands it its intent, a stop ends it. Call it in every wait.
	 */
	public static void serveChat() {
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		// Every recorded start is drained. Only the first one builds the service (create, then
		// startCommand), and later starts go to that same instance.
		while ((intent = host.getNextStartedService()) != null) {
			if (sChatService == null) {
				sChatService = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 0).get();
			} else {
				sChatService.onStartCommand(intent, 0, 0);
			}
		}
		// Only one recorded stop is taken per call, and a stop with no service is consumed and
		// ignored. The stopped service is kept so endChat can close its sockets, and the next
		// start builds a new one.
		if (host.getNextStoppedService() != null && sChatService != null) {
			sChatService.onDestroy();
			sStoppedChats.add(sChatService);
			sChatService = null;
		}
	}

	/**
	 * Ends the last test's chat as the end of its process would (Servers runs it before every test). Each IM
	 * service it had is destroyed, its connect and login under way ended and its socket closed (onDestroy leaves
	 * that to the executor it stops at once). Else the next login of that pin sends the old socket "logged in
	 * elsewhere" (88), which the old connection hands to this test's chat, which quits. The threads of those
	 * connections end, and what they left for the old services' handlers goes: an old service's stop() sets the
	 * SDK's current connection id, and this test's connection would no longer reconnect after an error. The
	 * second users' sockets close; the IM SDK's tasks of the last test run to their end on that test's data.
	 */
	private static void endChat() throws Exception {
		// A service still running when the last test ended is treated as stopped.
		if (sChatService != null) {
			sChatService.onDestroy();
			sStoppedChats.add(sChatService);
			sChatService = null;
		}
		for (NotificationService service : sStoppedChats) {
			// The stopped executor gets up to 10 s to finish its queue before its connection is
			// closed under it.
			service.getExecutorService().awaitTermination(10, TimeUnit.SECONDS);
			NetCoreManager manager = service.getNetCoreMgrInstance();
			// Read before the disconnect below.
			Thread login = (Thread) field(NetCoreManager.class, "LoginThread").get(manager);
			CoreNetConnection connection = manager.getConnection();
			manager.disconnectRunOnExecutorService();
			if (connection != null) {
				connection.disconnect();
			}
			if (login != null) {
				// a login waiting for its answer would stop the service on its timeout
				login.interrupt();
				// Bounded at 5 s, so a stuck login cannot hang the next test's set-up.
				login.join(5000);
			}
		}
		// Threads whose names start with JdIMSDK are taken as the SDK's; each gets up to 5 s to
		// end.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("JdIMSDK")) {
				thread.join(5000);
			}
		}
		// Only after those threads have ended, so nothing they post lands after the clear.
		for (NotificationService service : sStoppedChats) {
			service.mHandler.removeCallbacksAndMessages(null);
		}
		sStoppedChats.clear();
		for (ChatPeer peer : sPeers) {
			peer.close();
		}
		sPeers.clear();
		// A marker task on the SDK's single thread: once it runs, everything queued before it has
		// run (waits 10 s at most).
		CountDownLatch done = new CountDownLatch(1);
		SingleThreadExecutor.getInstance().execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
	}

	/** The IM SDK's service once serveChat has created it, else null. */
	public static NotificationService chatService() {
		return sChatService;
	}

	/** Lets the app run and chat until done is true, 20 s at most (runUntil, serving the IM service). */
	public static void chatUntil(BooleanSupplier done) throws InterruptedException {
		// The wait is bounded by the wall clock, not the looper's clock. A timeout returns without
		// failing, so callers assert afterwards.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			serveChat();
			// Each round moves the main looper's clock 20 ms so SDK timers fire; the sleep lets
			// socket and Volley threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** A finger on the screen where view is drawn, held this long, handed on as the window hands on a touch. */
	public static void press(Activity activity, View view, Duration held) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's centre in window coordinates: a view at (100, 200) sized 80x40 is pressed at
		// (140, 220).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Both events share the same downTime, which makes them one gesture. The looper's clock
		// moves by held between them, so a long-press timer sees the full hold.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(held);
		activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signed in as this backend user, as the sign-in SDK leaves it in the default prefs. */
	public static void signIn(String pin) {
		// commit, not apply, so the values are stored before the caller goes on. The cookie is
		// built from the pin: pin xiaotao gives A2-xiaotao.
		SharedPreferencesWraper.getDefaultSharedPreferences().edit()
				.putString("pin_mutao", pin).putString("cookie_mutao", "A2-" + pin).commit();
	}

	/** Idles the main looper until done is true, 10 s at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// idle runs only what is due now and never moves the clock, so delayed posts do not
			// run here (runUntil moves it).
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

	/**
	 * A second chat user on a socket of its own, as another phone would be: route lookup, TLS, frames of
	 * PacketWriter/PacketReader, packets of MessageFactory. It keeps what it receives and receipts messages.
	 */
	public static class ChatPeer {
		public final String pin;
		public final List<BaseMessage> got = new CopyOnWriteArrayList<BaseMessage>();
		private final Socket mSocket;
		private final DataOutputStream mOut;

		public ChatPeer(String pin) throws Exception {
			this.pin = pin;
			// The route is asked of the tracker for every peer; the socket is TLS from the SDK's
			// factory.
			try (InputStream in = new URL(sServers.im.getTrackerUrl() + "/clientRoute.action").openStream()) {
				JSONObject route = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
				mSocket = DefaultSSLSocketFactory.getSocketFactory_2().createSocket(route.getString("host"), route.getInt("port"));
			}
			mOut = new DataOutputStream(mSocket.getOutputStream());
			final DataInputStream in = new DataInputStream(mSocket.getInputStream());
			// A daemon thread, so a peer left open cannot hold the JVM. Any exception ends it,
			// which closing the socket causes.
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						String frame = PacketReader.readFrame(in);
						// A frame holds either one packet object or an array of them; both are
						// read as an array.
						JSONArray packets = frame.startsWith("[") ? new JSONArray(frame) : new JSONArray().put(new JSONObject(frame));
						for (int i = 0; i < packets.length(); i++) {
							BaseMessage packet = MessageFactory.toSocketMessage(packets.get(i).toString());
							// A packet with an mid is receipted to its sender under this peer's
							// pin, then kept.
							if (packet != null && packet.mid != null) {
								send(new TcpUpMessageReceipt(null, pin, "mutao", packet.from.pin, packet.from.app, packet.mid, packet.gid));
							}
							if (packet != null) {
								got.add(packet);
							}
						}
					}
				} catch (Exception e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
			// Registered before auth, so endChat closes the socket even if the test fails after
			// this point.
			sPeers.add(this);
			send(MessageFactory.createTcpUpAuth(pin, "mutao", "mutao", "peer-" + pin));
			// await gives null after 20 s without throwing, so a failed auth is not reported here.
			await("auth_result");
		}

		/**
		 * Synchronized because the reader thread sends receipts while the test sends messages; two
		 * frames must not interleave on mOut.
		 */
		public synchronized void send(BaseMessage packet) throws Exception {
			PacketWriter.writeFrame(mOut, MessageFactory.toJson(packet));
		}

		/** Lets the app chat until a packet of this type arrives here, and takes it (null after 20 s). */
		@SuppressWarnings("unchecked")
		public <T extends BaseMessage> T await(String type) throws Exception {
			BaseMessage[] found = new BaseMessage[1];
			chatUntil(() -> {
				for (BaseMessage packet : got) {
					// remove makes sure a packet is taken once only; the earliest matching packet
					// in arrival order wins.
					if (packet.type.equals(type) && got.remove(packet)) {
						found[0] = packet;
						return true;
					}
				}
				return false;
			});
			return (T) found[0];
		}

		public void close() throws Exception {
			mSocket.close();
		}
	}

	/** A ResponseListener that records what arrives: answers by type, error classes in order. */
	public static class Answers implements ResponseListener {
		public final Map<Integer, Object> got = new ConcurrentHashMap<Integer, Object>();
		public final List<Integer> errors = new CopyOnWriteArrayList<Integer>();

		public Answers() {
			// Registered on construction; start() drops all listeners, so an instance serves one
			// test.
			RequestProtocal.registerListener(this);
		}

		@Override
		public <T> void Response(int type, T object) {
			// A later answer of the same type replaces an earlier one.
			got.put(type, object);
		}

		@Override
		public void ErrorResponse(int type, VolleyError error) {
			errors.add(type);
		}

		/** Idles until an answer of this type (or an error) arrives, and takes it. */
		@SuppressWarnings("unchecked")
		public <T> T await(int type) throws InterruptedException {
			// An error of any type ends the wait, and errors are never cleared. The result is null
			// unless an answer of this type has also arrived.
			idleUntil(() -> got.containsKey(type) || !errors.isEmpty());
			return (T) got.remove(type);
		}
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * The field must be static (get(null)). The old value is returned so the caller can shut it
	 * down.
	 */
	private static Object clear(Class<?> owner, String name) throws Exception {
		Field field = field(owner, name);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}
}
