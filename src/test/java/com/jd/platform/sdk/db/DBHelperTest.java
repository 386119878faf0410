/*
 * Drives the IM SDK's storage end to end under Robolectric. setUp initialises JdImSdkWrapper and
 * writes the signed-in pin and app id into the shared AppContextSetting singleton. Each test then
 * hands packets to the SDK through LocalBroadcastManager with the receive and send actions.
 * Because those broadcasts are delivered later, the test polls the wrapper's read methods with
 * waitFor until the stored state matches. tearDown quits the wrapper so that each test begins from
 * its own init.
 */
package com.jd.platform.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqRecentContactGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat history, conversation list and unread counts as the SDK stores them on receive and send,
 * read back through JdImSdkWrapper as the chat screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private static final String ME = "me";
	private static final String PEER = "peer";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		JdImSdkWrapper.init(app);
		// ME is the owner pin every query below passes, and PEER is the other side; received
		// packets are addressed to ME.
		AppContextSetting.getInst().mPin = ME;
		AppContextSetting.getInst().mAppid = "app";
	}

	@After
	public void tearDown() {
		JdImSdkWrapper.quit(false);
	}

	/** A packet as PacketRecvProcessListener hands it on after PacketReader parsed it. */
	private void receive(String type, String from, String to, String gid, String content) throws Exception {
		// Each call takes a fresh id from creatMsgId, so sending the same text twice still makes
		// two packets. The gid key is written both at the top level and inside the body only when
		// gid is non-null; receive("message_chat", PEER, ME, null, "你好") has no gid key at all.
		String json = "{\"id\":\"" + MessageFactory.creatMsgId() + "\",\"type\":\"" + type + "\",\"mid\":\"m1\""
				+ (gid == null ? "" : ",\"gid\":\"" + gid + "\"") + ",\"from\":{\"app\":\"app\",\"pin\":\"" + from + "\"},"
				+ "\"to\":{\"app\":\"app\",\"pin\":\"" + to + "\"},\"body\":{\"kind\":\"text\",\"content\":\"" + content + "\","
				+ (gid == null ? "" : "\"gid\":\"" + gid + "\",") + "\"datetime\":\"2015-03-01 10:00:00\"}}";
		// toSocketMessage turns the JSON into the typed BaseMessage that the receiver expects
		// under the extra key.
		broadcast("com.jd.platform.sdk.packet.receive", MessageFactory.toSocketMessage(json));
	}

	/**
	 * The extra key must be the one the SDK's receivers read, or they get no packet.
	 */
	private void broadcast(String action, BaseMessage packet) {
		Intent intent = new Intent(action);
		intent.putExtra("jd_im_sdk_packet_key", packet);
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
	}

	/**
	 * LocalBroadcastManager queues broadcasts on the main looper, so each round idles that looper
	 * to deliver them, then sleeps 20 ms so other threads can write. A condition that is already
	 * true returns at once; one still false after 5000 ms fails with "timed out".
	 */
	private void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 5000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void receivedAndSentMessagesGiveHistoryConversationAndUnreadCount() throws Exception {
		receive("message_chat", PEER, ME, null, "你好");
		// Only after the first message is stored, so that the reply is counted second.
		waitFor(() -> JdImSdkWrapper.getChatMsgNumber(ME, PEER) == 1);
		BaseMessage reply = JdImSdkWrapper.createTcpUpMessageChat(PEER, "app", "在的", "text", 0);
		JdImSdkWrapper.sendMessage(reply, false, null);
		// PacketSendProcessListener's broadcast once PacketWriter has written it
		broadcast("com.jd.platform.sdk.packet.send", reply);
		waitFor(() -> JdImSdkWrapper.getChatMsgNumber(ME, PEER) == 2);

		List<Object> history = JdImSdkWrapper.getChatMsgLimit(ME, PEER, 0, 2);
		assertEquals("你好", ((TcpDownMessageWaiterAnswer) history.get(0)).body.ctt.D);
		assertEquals("在的", ((TcpUpMessageWaiterConsult) history.get(1)).body.ctt.D);
		// The send broadcast is what moves the reply's msg_send_state to 1.
		assertEquals(1, ((TcpUpMessageWaiterConsult) history.get(1)).verForDBorUi.msg_send_state);
		// Of the two messages, only the received one counts as unread.
		assertEquals(1, JdImSdkWrapper.getUnreadChatMsgNumber(ME));
		assertEquals(PEER, ((TcpDownIqRecentContactGetResult.Contact) JdImSdkWrapper.getConversationList(ME).get(0)).uid.pin);

		JdImSdkWrapper.updateChatMsgUnreadStatetoReadState(ME, PEER);
		// Passing 0 hides the conversation, so the list below is empty although the messages
		// remain.
		JdImSdkWrapper.setConversationItemIsShow(ME, PEER, 0);
		assertEquals(0, JdImSdkWrapper.getUnreadChatMsgNumber(ME));
		assertTrue(JdImSdkWrapper.getConversationList(ME).isEmpty());

		// a new message shows the deleted conversation again
		receive("message_chat", PEER, ME, null, "还在吗");
		waitFor(() -> JdImSdkWrapper.getUnreadChatMsgNumber(ME) == 1);
		// Two separate waits, because the unread count and the conversation list may be updated at
		// different moments.
		waitFor(() -> JdImSdkWrapper.getConversationList(ME).size() == 1);
	}

	@Test
	public void groupMessageIsFiledUnderTheGroupAsAGroupConversation() throws Exception {
		TcpDownIqGroupGetResult.Group group = new TcpDownIqGroupGetResult.Group();
		group.gid = "1001";
		group.name = "周末徒步";
		// The group row is stored first, under owner ME and the same gid that the packet carries.
		GroupDBHelper.groupInsert(ME, 0, group);

		// For a group message the to pin is the gid itself.
		receive("message_group_chat", PEER, "1001", "1001", "集合啦");
		waitFor(() -> JdImSdkWrapper.getChatMsgNumber(ME, "1001") == 1);

		assertEquals("集合啦", ((TcpDownMessageWaiterAnswer) JdImSdkWrapper.getRecentChatMsg(ME, "1001")).body.ctt.D);
		// The message is filed under the gid, not under the sender's pin.
		assertEquals(0, JdImSdkWrapper.getChatMsgNumber(ME, PEER));
		waitFor(() -> JdImSdkWrapper.isHasConversationItem(ME, "1001"));
		assertEquals("group", ((TcpDownIqRecentContactGetResult.Contact) JdImSdkWrapper.getConversationItem(ME, "1001")).kind);
	}
}
