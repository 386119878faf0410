/*
 * Joins a PacketWriter and a PacketReader over one loopback socket pair, so that written packets
 * come back through the reader. Send and receive listeners on a CoreNetConnection push packets
 * into two blocking queues, and each check polls those queues. One check sends a very large chat
 * with multi-byte text. The other writes a raw JSON-array frame and checks order, the skipping of
 * an unknown type, and the delivery to a collector.
 */
package com.jd.platform.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownAuthResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageChat;
import com.jd.platform.sdk.message.request.TcpUpMessageChat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM socket framing: what PacketWriter writes, PacketReader reads back as whole packets. */
@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {
	/**
	 * The listeners run off the test thread, so blocking queues carry their packets across threads
	 * to next().
	 */
	private final LinkedBlockingQueue<BaseMessage> received = new LinkedBlockingQueue<BaseMessage>();
	private final LinkedBlockingQueue<BaseMessage> sent = new LinkedBlockingQueue<BaseMessage>();
	private Socket client;
	private Socket server;
	private CoreNetConnection connection;
	private PacketWriter writer;
	private PacketReader reader;

	@Before
	public void setUp() throws Exception {
		// one loopback socket: the writer writes into one end, the reader reads the other
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			client = new Socket(listener.getInetAddress(), listener.getLocalPort());
			server = listener.accept();
		}
		connection = new CoreNetConnection("127.0.0.1", server.getLocalPort(), null);
		// These streams are set on the connection by hand, so that the writer writes into the
		// client end and the reader reads from the server end.
		connection.mWriter = new DataOutputStream(client.getOutputStream());
		connection.mReader = new DataInputStream(server.getInputStream());
		connection.addPacketRecvListener(new IPacketListener() {
			public void processPacket(BaseMessage packet) {
				received.add(packet);
			}
		}, null);
		connection.addPacketSendListener(new IPacketListener() {
			public void processPacket(BaseMessage packet) {
				sent.add(packet);
			}
		}, null);
		writer = new PacketWriter(connection);
		reader = new PacketReader(connection);
		writer.startup();
		reader.startup();
	}

	@After
	public void tearDown() throws Exception {
		// Both threads are shut down before the sockets close.
		reader.shutdown();
		writer.shutdown();
		client.close();
		server.close();
	}

	private BaseMessage next(LinkedBlockingQueue<BaseMessage> queue) throws InterruptedException {
		// Polling with a timeout makes a lost packet fail the check after 5 s instead of hanging
		// it.
		BaseMessage packet = queue.poll(5, TimeUnit.SECONDS);
		assertNotNull("no packet within 5 s", packet);
		return packet;
	}

	@Test
	public void chatPacketWithChineseTextIsReadBackWholeAndReportedSent() throws Exception {
		// The body has over 70,000 characters, including Chinese text and a surrogate-pair emoji,
		// so the check covers a very large, multi-byte frame.
		TcpUpMessageChat chat = new TcpUpMessageChat("aid-1", "alice", "app", "bob", "app",
				new TcpUpMessageChat.Body("你好，木桃 😀 " + new String(new char[70000]).replace('\0', 'x'), "text", 0));

		writer.sendPacket(chat);

		// The send listener receives the very object that was passed in, so assertSame holds.
		assertSame(chat, next(sent));
		// The reader decodes the frame as the downstream chat type, so its fields are compared one
		// by one with the upstream packet.
		TcpDownMessageChat got = (TcpDownMessageChat) next(received);
		assertEquals(chat.id, got.id);
		assertEquals("aid-1", got.aid);
		assertEquals("alice", got.from.pin);
		assertEquals("bob", got.to.pin);
		assertEquals(chat.body.content, got.body.content);
		assertEquals("text", got.body.kind);
	}

	@Test
	public void jsonArrayFrameGivesEachPacketInOrderAndFeedsCollectors() throws Exception {
		PacketCollector collector = connection.createPacketCollector(new IPacketFilter() {
			public boolean accept(BaseMessage packet) {
				return packet.type.equals("auth_result");
			}
		});
		// The frame holds three packets in one JSON array. The middle packet's type is unknown,
		// and only the first and third reach the receive queue, in order.
		String frame = "[{\"id\":\"1\",\"aid\":\"a\",\"type\":\"auth_result\",\"from\":{},\"to\":{\"app\":\"app\",\"pin\":\"bob\"},\"body\":{}},"
				+ "{\"id\":\"2\",\"type\":\"no_such_type\",\"from\":{},\"to\":{}},"
				+ "{\"id\":\"3\",\"type\":\"message_chat\",\"from\":{\"pin\":\"alice\"},\"to\":{\"pin\":\"bob\"},\"body\":{\"kind\":\"text\",\"content\":\"早上好\"}}]";

		// writeFrame is called statically on a second stream over the same client socket,
		// bypassing the writer thread and its send listener.
		PacketWriter.writeFrame(new DataOutputStream(client.getOutputStream()), frame);

		// The collector's filter accepts only "auth_result", so packet "1" is the one it returns.
		// nextResult waits up to 5000 for it.
		assertEquals("1", collector.nextResult(5000).id);
		assertEquals(TcpDownAuthResult.class, next(received).getClass());
		assertEquals("早上好", ((TcpDownMessageChat) next(received)).body.content);
	}
}
