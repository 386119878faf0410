package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.platform.sdk.core.net.PacketReader;
import com.jd.platform.sdk.core.net.PacketWriter;
import com.jd.platform.sdk.message.receive.TcpDownFailure;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Replacement for JD's IM ("dongdong") server and its route lookup, the servers com.jd.platform.sdk
 * talks to. State in memory; users, friends, groups, customer-service agents and products are handed
 * in by whoever starts it; any pin whose login token decrypts to a password may log in.
 * <ul>
 * <li>HTTP on 127.0.0.1 ({@link #getTrackerUrl()}, the setting mutao.im.tracker): /clientRoute.action
 * answers {"code":0,"host","port"} of the socket below, /domainList.action the fallback hosts on port 443 (none)</li>
 * <li>TLS socket on 127.0.0.1 with a self-signed certificate made at start (a small DER builder);
 * frames as PacketWriter.writeFrame / PacketReader.readFrame: 4-byte big-endian length, UTF-8 JSON
 * of one packet or an array of packets</li>
 * <li>auth: token = Base64 AES/ECB/PKCS5 of the password under the native key → auth_result (aid, the
 * storage server's host, keys and buckets) or failure; a second login of a pin logs the first out (88)</li>
 * <li>message_*: message_ack, then relayed to the addressee (a group's members); kept until the
 * receiver's message_receipt, sent again on iq_offline_message_push</li>
 * <li>iq_*: rosters with labels, presence, recent contacts, user info and settings, groups and their
 * members, customer-service agents (assign, information, rating; a message to an offline agent is
 * switched to an online agent of the same vendor) and products, answered from that state</li>
 * </ul>
 * Errors: failure with the request's id and {code, msg, type} (codes of TcpDownFailure).
 */
public class ImServer {
	/** AES key of the login token: the key of stubs/native/jd_im_sdk_toolkit.c (JDToolkit.getKeyByte) */
	private static final byte[] TOKEN_KEY = "MutaoImSdkKey016".getBytes(StandardCharsets.US_ASCII);
	private static final String WAITER_APP = "chat.jd.com";
	private static final String IMG_BUCKET = "im-images";
	private static final String FILE_BUCKET = "im-files";
	private static final int DEFAULT_LABEL = 1;
	private static final byte[] OID_ECDSA_SHA256 = { 0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x04, 0x03, 0x02 };
	private static final byte[] OID_COMMON_NAME = { 0x06, 0x03, 0x55, 0x04, 0x03 };

	private final String storageHost;
	private final String accessKey;
	private final String secretKey;
	private HttpServer tracker;
	private SSLServerSocket listener;
	private ExecutorService executor;

	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, Group> groups = new TreeMap<String, Group>();
	private final Map<String, JsonObject> products = new HashMap<String, JsonObject>();
	/** app id of the last login: the app of users that have not logged in yet */
	private String app = "";
	private long nextMid = 1;

	private static class User {
		final String pin;
		String nickname;
		String avatar;
		String app;
		/** vendor of a customer-service agent, 0 for a user */
		long venderId;
		String venderName;
		Session session;
		String presence = "chat";
		JsonObject settings = new JsonObject();
		final Map<String, JsonObject> roster = new LinkedHashMap<String, JsonObject>();
		final TreeMap<Integer, JsonObject> labels = new TreeMap<Integer, JsonObject>();
		int rosterVer = 1;
		/** messages not yet receipted, by mid */
		final Map<String, Delivery> inbox = new LinkedHashMap<String, Delivery>();
		/** recent conversations, the latest last */
		final Map<String, JsonObject> contacts = new LinkedHashMap<String, JsonObject>();
		/** a customer's agent by vendor */
		final Map<Long, String> agents = new HashMap<Long, String>();
		final List<JsonObject> ratings = new ArrayList<JsonObject>();

		User(String pin) {
			this.pin = pin;
			nickname = pin;
			labels.put(DEFAULT_LABEL, label(DEFAULT_LABEL, "我的好友", 1, pin));
		}
	}

	private static class Group {
		final String gid;
		String name;
		String owner;
		int max = 100;
		String kind = "normal_group";
		String intro = "";
		String notice = "";
		String approvalRule = "preapproval";
		String created = now();
		/** members' pins and namecards */
		final Map<String, String> members = new LinkedHashMap<String, String>();
		int ver = 1;

		Group(String gid) {
			this.gid = gid;
		}
	}

	private static class Delivery {
		final JsonObject packet;
		Session sentOn;

		Delivery(JsonObject packet) {
			this.packet = packet;
		}
	}

	private ImServer(String storageHost, String accessKey, String secretKey) {
		this.storageHost = storageHost;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	/**
	 * Starts the route lookup and the TLS socket on ephemeral 127.0.0.1 ports; uploads go to the
	 * storage server at storageHost (host:port) with these keys.
	 */
	public static ImServer start(String storageHost, String accessKey, String secretKey) throws IOException {
		final ImServer im = new ImServer(storageHost, accessKey, secretKey);
		im.executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "ImServer");
			thread.setDaemon(true);
			return thread;
		});
		try {
			im.listener = (SSLServerSocket) selfSignedContext().getServerSocketFactory()
					.createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("no TLS socket", e);
		}
		im.tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		im.tracker.createContext("/clientRoute.action", exchange -> {
			JsonObject route = new JsonObject();
			route.addProperty("code", 0);
			route.addProperty("host", im.listener.getInetAddress().getHostAddress());
			route.addProperty("port", String.valueOf(im.listener.getLocalPort()));
			answer(exchange, route);
		});
		im.tracker.createContext("/domainList.action", exchange -> {
			// the client tries each listed host on port 443 when the route fails
			JsonObject list = new JsonObject();
			list.addProperty("code", 0);
			list.add("list", new JsonArray());
			if (im.listener.getLocalPort() == 443) {
				list.getAsJsonArray("list").add(im.listener.getInetAddress().getHostAddress());
			}
			answer(exchange, list);
		});
		im.tracker.setExecutor(im.executor);
		im.tracker.start();
		im.executor.execute(() -> {
			while (!im.listener.isClosed()) {
				try {
					Socket socket = im.listener.accept();
					im.executor.execute(im.new Session(socket));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return im;
	}

	/** @return http://127.0.0.1:port, the value of the setting mutao.im.tracker */
	public String getTrackerUrl() {
		return "http://127.0.0.1:" + tracker.getAddress().getPort();
	}

	public void stop() {
		tracker.stop(0);
		try {
			listener.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (this) {
			for (User user : users.values()) {
				if (user.session != null) {
					user.session.close();
				}
			}
		}
		executor.shutdownNow();
	}

	/**
	 * Back to the state after start: no users, groups or products, nobody logged in (the sessions closed), no
	 * messages kept, conversations, presence or agents assigned; whoever started it hands its state in again.
	 */
	public synchronized void reset() {
		for (User user : users.values()) {
			Session session = user.session;
			user.session = null;
			if (session != null) {
				session.close();
			}
		}
		users.clear();
		groups.clear();
		products.clear();
		app = "";
	}

	public synchronized void addUser(String pin, String nickname, String avatar) {
		User user = user(pin);
		user.nickname = nickname == null ? pin : nickname;
		user.avatar = avatar;
	}

	/** Makes two users friends: each in the other's roster, default label; one logged in is told (iq_roster_item_set) */
	public synchronized void addFriends(String pinA, String pinB) {
		befriend(user(pinA), user(pinB));
		befriend(user(pinB), user(pinA));
	}

	/** Two users no longer friends: each out of the other's roster; one logged in is told (iq_roster_item_delete) */
	public synchronized void removeFriends(String pinA, String pinB) {
		unfriend(user(pinA), user(pinB));
		unfriend(user(pinB), user(pinA));
	}

	/** A group (gid a number, as the client parses some as int) with its owner as first member */
	public synchronized void addGroup(String gid, String name, String owner) {
		Group group = new Group(gid);
		group.name = name;
		group.owner = owner;
		group.members.put(owner, user(owner).nickname);
		groups.put(gid, group);
	}

	public synchronized void addGroupMember(String gid, String pin) {
		Group group = groups.get(gid);
		group.members.put(pin, user(pin).nickname);
		group.ver++;
	}

	/** The member leaves the group: it gets no more of its messages, the others are told */
	public synchronized void removeGroupMember(String gid, String pin) {
		leave(groups.get(gid), user(pin));
	}

	/** A customer-service agent of a vendor; it logs in with its pin like any user */
	public synchronized void addAgent(String pin, String nickname, long venderId, String venderName) {
		addUser(pin, nickname, null);
		users.get(pin).venderId = venderId;
		users.get(pin).venderName = venderName;
	}

	public synchronized void addProduct(String pid, String name, String price, long venderId) {
		JsonObject product = new JsonObject();
		product.addProperty("pid", pid);
		product.addProperty("name", name);
		product.addProperty("price", price);
		product.addProperty("venderId", String.valueOf(venderId));
		products.put(pid, product);
	}

	// ================================= one client connection =================================

	private class Session implements Runnable {
		final Socket socket;
		DataOutputStream out;
		User user;
		/** logged out by a login elsewhere: what it sends is read and dropped until the client closes (no reset loses the 88) */
		volatile boolean kicked;

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				out = new DataOutputStream(socket.getOutputStream());
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					JsonElement frame = JsonParser.parseString(PacketReader.readFrame(in));
					for (JsonElement packet : frame.isJsonArray() ? frame.getAsJsonArray() : single(frame)) {
						if (packet.isJsonObject() && !kicked) {
							handle(this, packet.getAsJsonObject());
						}
					}
				}
			} catch (Exception e) {
				// the client went away, or a bad frame
			} finally {
				close();
			}
		}

		void send(JsonElement packet) {
			try {
				PacketWriter.writeFrame(out, packet.toString());
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
			synchronized (ImServer.this) {
				if (user != null && user.session == this) {
					user.session = null;
					announce(user, "off", "下线");
				}
			}
		}
	}

	private static JsonArray single(JsonElement packet) {
		JsonArray array = new JsonArray();
		array.add(packet);
		return array;
	}

	// ================================= packets =================================

	private synchronized void handle(Session session, JsonObject request) {
		try {
			dispatch(session, request);
		} catch (RuntimeException e) {
			fail(session, request, TcpDownFailure.ECODE_PARAMETER_ERROR, "错误的参数");
		}
	}

	private void dispatch(Session session, JsonObject request) {
		String type = str(request, "type");
		JsonObject body = obj(request, "body");
		if ("auth".equals(type)) {
			auth(session, request, body);
			return;
		}
		if (session.user == null) {
			fail(session, request, TcpDownFailure.ECODE_PASSPORT, "未登录");
			return;
		}
		User me = session.user;
		if ("presence".equals(type)) {
			String action = str(body, "action");
			if ("of".equals(action)) {
				announce(me, "off", str(body, "desc"));
			} else if (!"hb".equals(action) && str(body, "presence") != null) {
				me.presence = str(body, "presence");
				announce(me, me.presence, str(body, "desc"));
			}
		} else if ("message_receipt".equals(type)) {
			me.inbox.remove(str(request, "mid"));
		} else if ("iq_offline_message_push".equals(type)) {
			JsonArray waiting = new JsonArray();
			for (Delivery delivery : me.inbox.values()) {
				if (delivery.sentOn != session) {
					delivery.sentOn = session;
					waiting.add(delivery.packet);
				}
			}
			if (waiting.size() > 0) {
				session.send(waiting);
			}
		} else if (type != null && type.startsWith("message_")) {
			message(session, request, type, body);
		} else if (type != null && (type.startsWith("iq_group") || type.startsWith("presence_group"))) {
			group(session, request, type, body);
		} else if (type != null && (type.startsWith("iq_waiter") || type.equals("iep_get_product"))) {
			waiter(session, request, type, body);
		} else {
			iq(session, request, type, body);
		}
	}

	private void auth(Session session, JsonObject request, JsonObject body) {
		JsonObject from = obj(request, "from");
		String pin = str(from, "pin");
		String password = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TOKEN_KEY, "AES"));
			password = new String(cipher.doFinal(Base64.getDecoder().decode(str(body, "token"))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// not a token made with the key
		}
		if (pin == null || pin.isEmpty()) {
			fail(session, request, TcpDownFailure.ECODE_NO_USER, "用户不存在");
			return;
		}
		if (password == null || password.isEmpty()) {
			fail(session, request, TcpDownFailure.ECODE_PASSPORT, "登录失败");
			return;
		}
		User user = user(pin);
		if (user.session != null && user.session != session) {
			Session old = user.session;
			user.session = null;
			JsonObject kicked = packet("failure", id(), uid(null, "@im.jd.com"), uid(user), failureBody(TcpDownFailure.ECODE_KICK_OUT, "您的账号已在其他地方登录", "auth"));
			old.send(kicked);
			old.kicked = true;
		}
		app = str(from, "app") == null ? app : str(from, "app");
		user.app = str(from, "app");
		user.presence = str(body, "presence") == null ? "chat" : str(body, "presence");
		session.user = user;
		user.session = session;
		JsonObject result = new JsonObject();
		result.addProperty("userName", user.nickname);
		result.addProperty("type", str(body, "type"));
		result.addProperty("datetime", now());
		result.addProperty("jssHost", storageHost);
		result.addProperty("jssAccessKey", accessKey);
		result.addProperty("jssSecretKey", secretKey);
		result.addProperty("jssImgBucket", IMG_BUCKET);
		result.addProperty("jssFileBucket", FILE_BUCKET);
		for (String key : new String[] { "signature", "visibility", "avatarPre" }) {
			result.add(key.equals("avatarPre") ? "avatarPreference" : key, user.settings.get(key));
		}
		if (user.venderId != 0) {
			result.addProperty("waiterType", "waiter");
		}
		JsonObject auth = packet("auth_result", str(request, "id"), obj(request, "to"), uid(user), result);
		auth.addProperty("aid", id());
		session.send(auth);
		announce(user, user.presence, null);
	}

	private void message(Session session, JsonObject request, String type, JsonObject body) {
		User me = session.user;
		String to = str(obj(request, "to"), "pin");
		String gid = str(body, "gid");
		body.addProperty("datetime", now());
		if (type.equals("message_group_chat") || type.equals("message_group_file")) {
			Group group = groups.get(gid);
			if (group == null) {
				fail(session, request, TcpDownFailure.ECODE_GROUP_NOT_EXIT, "群不存在");
				return;
			}
			if (!group.members.containsKey(me.pin)) {
				fail(session, request, TcpDownFailure.ECODE_NOT_GROUP_USER, "不是群成员");
				return;
			}
			ack(session, request, type);
			JsonObject packet = packet(type, str(request, "id"), uid(me), uid(str(obj(request, "to"), "app"), gid), body);
			packet.addProperty("gid", gid);
			packet.addProperty("mid", String.valueOf(nextMid++));
			for (String pin : group.members.keySet()) {
				contact(users.get(pin), "group", uid(str(obj(request, "to"), "app"), gid), body);
				if (!pin.equals(me.pin)) {
					deliver(users.get(pin), packet);
				}
			}
			return;
		}
		User peer = users.get(to);
		if (!type.matches("message_(chat|file|waiter_consult|chat_state)")) {
			fail(session, request, TcpDownFailure.ECODE_NO_SURPORT_REQUEST, "不支持的请求");
			return;
		} else if (peer == null) {
			fail(session, request, TcpDownFailure.ECODE_USER_NOT_EXIT, "用户不存在");
			return;
		}
		if (peer == me) {
			fail(session, request, TcpDownFailure.ECODE_ACANT_TALK_TO_SELF, "不能给自己发消息");
			return;
		}
		ack(session, request, type);
		if (type.equals("message_waiter_consult")) {
			type = "message_waiter_anwser";
			if (peer.venderId != 0 && peer.session == null) {
				User online = agent(peer.venderId);
				if (online != null && online.session != null) {
					// the agent is away: the customer is switched to one of the vendor who is online
					JsonObject switched = new JsonObject();
					switched.addProperty("from", peer.pin);
					switched.addProperty("to", online.pin);
					switched.addProperty("datetime", now());
					switched.add("sup", new JsonObject());
					me.agents.put(peer.venderId, online.pin);
					JsonObject packet = packet("message_waiter_switch", id(), uid(peer), uid(me), switched);
					packet.addProperty("mid", String.valueOf(nextMid++));
					deliver(me, packet);
					peer = online;
				}
			}
		}
		JsonObject packet = packet(type, str(request, "id"), uid(me), uid(peer), body);
		if (type.equals("message_chat_state")) {
			if (peer.session != null) {
				peer.session.send(packet);
			}
			return;
		}
		packet.addProperty("mid", String.valueOf(nextMid++));
		contact(me, "customer", uid(peer), body);
		contact(peer, "customer", uid(me), body);
		deliver(peer, packet);
	}

	private void group(Session session, JsonObject request, String type, JsonObject body) {
		User me = session.user;
		String gid = str(body, "gid");
		if (type.equals("iq_group_get")) {
			JsonArray list = new JsonArray();
			for (Group group : groups.values()) {
				if (group.members.containsKey(me.pin) && (str(body, "id") == null || group.gid.equals(str(body, "id")))) {
					list.add(groupJson(group));
				}
			}
			JsonObject result = new JsonObject();
			result.add("groups", list);
			reply(session, request, "iq_group_get_result", result);
			return;
		}
		if (type.equals("iq_group_set") && (gid == null || gid.isEmpty())) {
			int number = 10000;
			for (String existing : groups.keySet()) {
				number = existing.matches("\\d{1,9}") ? Math.max(number, Integer.parseInt(existing)) : number;
			}
			addGroup(String.valueOf(number + 1), str(body, "name"), me.pin);
			gid = String.valueOf(number + 1);
		}
		Group group = groups.get(gid);
		if (group == null) {
			fail(session, request, TcpDownFailure.ECODE_GROUP_NOT_EXIT, "群不存在");
			return;
		}
		if (!group.members.containsKey(me.pin)) {
			fail(session, request, TcpDownFailure.ECODE_NOT_GROUP_USER, "不是群成员");
			return;
		}
		if (type.equals("iq_group_set")) {
			if (!group.owner.equals(me.pin)) {
				fail(session, request, TcpDownFailure.ECODE_NO_PERMISSION, "非群主");
				return;
			}
			group.name = has(body, "name") ? str(body, "name") : group.name;
			group.kind = has(body, "kind") ? str(body, "kind") : group.kind;
			group.intro = has(body, "intro") ? str(body, "intro") : group.intro;
			group.notice = has(body, "notice") ? str(body, "notice") : group.notice;
			group.approvalRule = has(body, "approvalRule") ? str(body, "approvalRule") : group.approvalRule;
			group.max = body.has("max") && body.get("max").getAsInt() > 0 ? body.get("max").getAsInt() : group.max;
			JsonObject result = groupJson(group);
			result.add("app", result.remove("appid"));
			result.addProperty("created", group.created);
			reply(session, request, type, result);
		} else if (type.equals("iq_group_roster_get")) {
			JsonArray items = new JsonArray();
			for (Map.Entry<String, String> member : group.members.entrySet()) {
				JsonObject user = new JsonObject();
				user.addProperty("kind", "user");
				user.add("uid", uid(users.get(member.getKey())));
				user.add("brands", new JsonArray());
				JsonObject item = new JsonObject();
				item.addProperty("namecard", member.getValue());
				item.add("user", user);
				items.add(item);
			}
			JsonObject result = new JsonObject();
			result.addProperty("gid", gid);
			result.addProperty("ver", group.ver);
			result.add("items", items);
			reply(session, request, "iq_group_roster_get_result", result);
		} else if (type.equals("iq_group_roster_item_set")) {
			String pin = str(obj(obj(body, "user"), "uid"), "pin");
			if (!group.members.containsKey(pin)) {
				fail(session, request, TcpDownFailure.ECODE_NOT_GROUP_USER, "不是群成员");
				return;
			}
			group.members.put(pin, str(body, "namecard"));
			group.ver++;
			JsonObject user = new JsonObject();
			user.add("uid", uid(users.get(pin)));
			JsonObject result = new JsonObject();
			result.addProperty("gid", gid);
			result.addProperty("groupKind", group.kind);
			result.addProperty("namecard", str(body, "namecard"));
			result.addProperty("ver", group.ver);
			result.add("user", user);
			reply(session, request, type, result);
			for (String member : group.members.keySet()) {
				if (!member.equals(me.pin)) {
					push(users.get(member), type, uid(me), result);
				}
			}
		} else if (type.equals("presence_group_kick")) {
			String pin = str(obj(request, "to"), "pin");
			if (!group.owner.equals(me.pin)) {
				fail(session, request, TcpDownFailure.ECODE_NO_PERMISSION, "非群主不能踢人");
			} else if (pin == null || pin.equals(me.pin)) {
				fail(session, request, TcpDownFailure.ECODE_CNAT_KICK_OUT_SELF, "不能踢出自己");
			} else if (!group.members.containsKey(pin)) {
				fail(session, request, TcpDownFailure.ECODE_NOT_GROUP_USER, "不是群成员");
			} else {
				JsonObject kick = new JsonObject();
				kick.addProperty("gid", gid);
				push(users.get(pin), type, uid(me), kick);
				leave(group, users.get(pin));
			}
		} else if (type.equals("iq_group_delete")) {
			JsonObject result = new JsonObject();
			result.addProperty("gid", gid);
			reply(session, request, type, result);
			if (group.owner.equals(me.pin)) {
				// the owner deletes the group for all; a member leaves it
				groups.remove(gid);
				for (String member : group.members.keySet()) {
					if (!member.equals(me.pin)) {
						push(users.get(member), type, uid(me), result);
					}
				}
			} else {
				leave(group, me);
			}
		} else {
			fail(session, request, TcpDownFailure.ECODE_NO_SURPORT_REQUEST, "不支持的请求");
		}
	}

	/** A member leaves: the others are told to delete it from the group's roster */
	private void leave(Group group, User user) {
		group.members.remove(user.pin);
		group.ver++;
		JsonObject member = new JsonObject();
		member.add("uid", uid(user));
		JsonObject gone = new JsonObject();
		gone.addProperty("gid", group.gid);
		gone.addProperty("groupKind", group.kind);
		gone.addProperty("ver", group.ver);
		gone.add("user", member);
		for (String pin : group.members.keySet()) {
			push(users.get(pin), "iq_roster_item_delete", uid(user), gone);
		}
	}

	private void waiter(Session session, JsonObject request, String type, JsonObject body) {
		User me = session.user;
		String to = str(obj(request, "to"), "pin");
		if (type.equals("iep_get_product")) {
			JsonObject product = products.get(str(body, "pid"));
			if (product == null) {
				fail(session, request, TcpDownFailure.ECODE_NO_PRODUCT, "商品不存在");
			} else {
				reply(session, request, "iep_get_product_result", product);
			}
		} else if (type.equals("iq_waiter_assign")) {
			long venderId = body.has("venderId") ? body.get("venderId").getAsLong() : 0;
			JsonObject product = products.get(str(body, "pid"));
			if (venderId == 0 && product != null) {
				venderId = product.get("venderId").getAsLong();
			}
			User agent = users.get(me.agents.get(venderId));
			if (agent == null || agent.session == null) {
				agent = agent(venderId);
			}
			if (agent == null) {
				fail(session, request, TcpDownFailure.ECODE_NO_WAITER, "找不到客服");
				return;
			}
			me.agents.put(venderId, agent.pin);
			JsonObject result = new JsonObject();
			result.add("uid", uid(agent));
			result.addProperty("nickname", agent.nickname);
			result.addProperty("venderName", agent.venderName);
			result.addProperty("venderId", String.valueOf(agent.venderId));
			result.addProperty("presence", presence(agent));
			result.addProperty("avatar", agent.avatar);
			reply(session, request, "iq_waiter_assign_result", result);
		} else if (type.equals("iq_waiter_info_get") && !has(body, "pins")) {
			User agent = users.get(to);
			if (agent == null || agent.venderId == 0) {
				fail(session, request, TcpDownFailure.ECODE_NO_WAITER, "找不到客服");
			} else {
				packetReply(session, request, "iq_waiter_info_get_result", uid(agent), waiterJson(agent));
			}
		} else if (type.equals("iq_waiter_info_get")) {
			JsonArray list = new JsonArray();
			for (JsonElement pin : body.getAsJsonArray("pins")) {
				User agent = users.get(pin.getAsString());
				if (agent != null && agent.venderId != 0) {
					list.add(waiterJson(agent));
				}
			}
			JsonObject result = new JsonObject();
			result.add("result", list);
			reply(session, request, "iq_waiters_info_result", result);
		} else if (type.equals("iq_waiter_evaluate")) {
			User agent = users.get(to);
			if (agent == null || agent.venderId == 0) {
				fail(session, request, TcpDownFailure.ECODE_EVALUATION_FAILED, "评价失败");
				return;
			}
			JsonObject rating = body.deepCopy();
			rating.addProperty("customer", me.pin);
			rating.addProperty("datetime", now());
			agent.ratings.add(rating);
			reply(session, request, "iq_waiter_evaluate_result", new JsonObject());
		} else {
			fail(session, request, TcpDownFailure.ECODE_NO_SURPORT_REQUEST, "不支持的请求");
		}
	}

	private void iq(Session session, JsonObject request, String type, JsonObject body) {
		User me = session.user;
		String to = str(obj(request, "to"), "pin");
		if ("iq_roster_get".equals(type)) {
			JsonArray items = new JsonArray();
			for (JsonObject item : me.roster.values()) {
				items.add(item);
			}
			JsonArray labels = new JsonArray();
			for (JsonObject label : me.labels.values()) {
				labels.add(label);
			}
			JsonObject result = new JsonObject();
			result.addProperty("ver", me.rosterVer);
			result.add("items", items);
			result.add("labels", labels);
			reply(session, request, "iq_roster_get_result", result);
		} else if ("iq_roster_item_set".equals(type) || "iq_roster_item_move".equals(type)) {
			JsonObject item = me.roster.get(str(obj(obj(body, "user"), "uid"), "pin"));
			int labelId = body.has("labelId") ? body.get("labelId").getAsInt() : 0;
			if (item == null) {
				fail(session, request, 126, "非好友");
				return;
			}
			if (type.equals("iq_roster_item_move") && !me.labels.containsKey(labelId)) {
				fail(session, request, TcpDownFailure.ECODE_GROUP_NOT_EXIT, "分组不存在");
				return;
			}
			if (type.equals("iq_roster_item_move")) {
				item.addProperty("labelId", labelId);
			} else {
				item.addProperty("namecard", str(body, "namecard"));
			}
			me.rosterVer++;
			JsonObject result = item.deepCopy();
			result.addProperty("ver", me.rosterVer);
			reply(session, request, type, result);
		} else if ("iq_roster_label_set".equals(type)) {
			int id = me.labels.lastKey() + 1;
			me.labels.put(id, label(id, str(body, "name"), me.labels.size() + 1, me.pin));
			me.rosterVer++;
			JsonObject result = me.labels.get(id).deepCopy();
			result.addProperty("ver", me.rosterVer);
			reply(session, request, type, result);
		} else if ("iq_roster_label_delete".equals(type)) {
			int id = body.has("id") ? body.get("id").getAsInt() : 0;
			if (id == DEFAULT_LABEL) {
				fail(session, request, TcpDownFailure.ECODE_CANT_DELETE_DEFAULT_LABLE, "默认分组不能删除");
				return;
			}
			if (me.labels.remove(id) == null) {
				fail(session, request, TcpDownFailure.ECODE_GROUP_NOT_EXIT, "分组不存在");
				return;
			}
			for (JsonObject item : me.roster.values()) {
				if (item.get("labelId").getAsInt() == id) {
					item.addProperty("labelId", DEFAULT_LABEL);
				}
			}
			me.rosterVer++;
			JsonObject result = new JsonObject();
			result.addProperty("id", id);
			reply(session, request, type, result);
		} else if ("iq_user_info_get".equals(type)) {
			JsonArray list = new JsonArray();
			for (JsonElement pin : body.has("pins") ? body.getAsJsonArray("pins") : new JsonArray()) {
				User user = users.get(pin.getAsString());
				if (user != null) {
					JsonObject info = user.settings.deepCopy();
					info.add("uid", uid(user));
					info.addProperty("userName", user.pin);
					info.addProperty("nickname", user.nickname);
					info.addProperty("avatar", user.avatar);
					list.add(info);
				}
			}
			JsonObject result = new JsonObject();
			result.add("users", list);
			reply(session, request, "iq_user_info_get_result", result);
		} else if ("iq_user_settings".equals(type)) {
			for (String key : new String[] { "signature", "visibility", "avatarPre", "rule", "blockOutOffMsg" }) {
				if (has(body, key)) {
					me.settings.addProperty(key, str(body, key));
				}
			}
			reply(session, request, type, me.settings.deepCopy());
		} else if ("iq_presence_get".equals(type) && !has(body, "pins")) {
			User user = users.get(to);
			if (user == null) {
				fail(session, request, TcpDownFailure.ECODE_USER_NOT_EXIT, "用户不存在");
				return;
			}
			JsonObject result = new JsonObject();
			result.addProperty("presence", presence(user));
			packetReply(session, request, "presence", uid(user), result);
		} else if ("iq_presence_get".equals(type)) {
			JsonArray list = new JsonArray();
			for (JsonElement pin : body.getAsJsonArray("pins")) {
				User user = users.get(pin.getAsString());
				if (user != null) {
					JsonObject presence = new JsonObject();
					presence.addProperty("presence", presence(user));
					JsonObject item = new JsonObject();
					item.add("uid", uid(user));
					item.add("presence", presence);
					list.add(item);
				}
			}
			JsonObject result = new JsonObject();
			result.add("presences", list);
			reply(session, request, "presences", result);
		} else if ("iq_recent_contact_get".equals(type)) {
			List<JsonObject> recent = new ArrayList<JsonObject>(me.contacts.values());
			int size = body.has("size") ? body.get("size").getAsInt() : recent.size();
			int page = body.has("page") ? Math.max(1, body.get("page").getAsInt()) : 1;
			JsonArray contacts = new JsonArray();
			for (int i = recent.size() - 1 - (page - 1) * size; i >= 0 && contacts.size() < size; i--) {
				contacts.add(recent.get(i));
			}
			JsonObject result = new JsonObject();
			result.add("contacts", contacts);
			reply(session, request, "iq_recent_contact_get_result", result);
		} else {
			fail(session, request, TcpDownFailure.ECODE_NO_SURPORT_REQUEST, "不支持的请求");
		}
	}

	// ================================= state helpers =================================

	private User user(String pin) {
		User user = users.get(pin);
		if (user == null) {
			user = new User(pin);
			users.put(pin, user);
		}
		return user;
	}

	private void befriend(User owner, User friend) {
		JsonObject user = new JsonObject();
		user.add("uid", uid(friend));
		JsonObject item = new JsonObject();
		item.addProperty("labelId", DEFAULT_LABEL);
		item.addProperty("subscription", "both");
		item.addProperty("namecard", friend.nickname);
		item.add("user", user);
		owner.roster.put(friend.pin, item);
		owner.rosterVer++;
		push(owner, "iq_roster_item_set", uid(friend), item);
	}

	private void unfriend(User owner, User friend) {
		JsonObject gone = owner.roster.remove(friend.pin);
		if (gone != null) {
			owner.rosterVer++;
			push(owner, "iq_roster_item_delete", uid(friend), gone);
		}
	}

	private static JsonObject label(int id, String name, int seq, String pin) {
		JsonObject label = new JsonObject();
		label.addProperty("id", id);
		label.addProperty("name", name);
		label.addProperty("seq", seq);
		label.addProperty("uid", pin);
		return label;
	}

	private String presence(User user) {
		return user.session == null ? "off" : user.presence;
	}

	/** Tells the user's online friends its presence */
	private void announce(User user, String presence, String desc) {
		JsonObject body = new JsonObject();
		body.addProperty("presence", presence);
		body.addProperty("desc", desc);
		for (User other : users.values()) {
			if (other.roster.containsKey(user.pin)) {
				push(other, "presence", uid(user), body);
			}
		}
	}

	/** The vendor's online agent with the fewest customers, else any of its agents, else null */
	private User agent(long venderId) {
		User best = null;
		int fewest = Integer.MAX_VALUE;
		for (User agent : users.values()) {
			if (venderId != 0 && agent.venderId == venderId) {
				int customers = agent.session == null ? Integer.MAX_VALUE - 1 : 0;
				for (User user : users.values()) {
					customers += agent.pin.equals(user.agents.get(venderId)) && agent.session != null ? 1 : 0;
				}
				if (customers < fewest) {
					best = agent;
					fewest = customers;
				}
			}
		}
		return best;
	}

	private void contact(User user, String kind, JsonObject id, JsonObject body) {
		JsonObject contact = new JsonObject();
		contact.addProperty("kind", kind);
		contact.addProperty("datetime", str(body, "datetime"));
		contact.add("id", id);
		String key = kind + ":" + str(id, "pin");
		user.contacts.remove(key);
		user.contacts.put(key, contact);
	}

	/** Kept until the receipt; sent now if the user is connected */
	private void deliver(User user, JsonObject packet) {
		Delivery delivery = new Delivery(packet);
		user.inbox.put(str(packet, "mid"), delivery);
		if (user.session != null) {
			delivery.sentOn = user.session;
			user.session.send(packet);
		}
	}

	private void push(User user, String type, JsonObject from, JsonObject body) {
		if (user.session != null) {
			user.session.send(packet(type, id(), from, uid(user), body));
		}
	}

	private JsonObject groupJson(Group group) {
		JsonObject json = new JsonObject();
		json.addProperty("appid", app);
		json.addProperty("gid", group.gid);
		json.addProperty("name", group.name);
		json.addProperty("max", group.max);
		json.addProperty("kind", group.kind);
		json.addProperty("intro", group.intro);
		json.addProperty("notice", group.notice);
		json.addProperty("owner", group.owner);
		json.addProperty("approvalRule", group.approvalRule);
		return json;
	}

	private JsonObject waiterJson(User agent) {
		JsonObject json = new JsonObject();
		json.addProperty("id", agent.pin);
		json.addProperty("datetime", now());
		json.addProperty("venderName", agent.venderName);
		json.addProperty("status", agent.session == null ? "OFFLINE" : "ONLINE");
		json.addProperty("avatar", agent.avatar);
		json.addProperty("nickname", agent.nickname);
		json.addProperty("type", "waiter");
		json.add("sup", new JsonObject());
		return json;
	}

	private JsonObject uid(User user) {
		return uid(user.venderId != 0 ? WAITER_APP : user.app != null ? user.app : app, user.pin);
	}

	// ================================= packet helpers =================================

	private static JsonObject uid(String app, String pin) {
		JsonObject uid = new JsonObject();
		uid.addProperty("app", app);
		uid.addProperty("pin", pin);
		return uid;
	}

	private static JsonObject packet(String type, String id, JsonObject from, JsonObject to, JsonObject body) {
		JsonObject packet = new JsonObject();
		packet.addProperty("id", id);
		packet.addProperty("type", type);
		packet.addProperty("ver", "2.0");
		packet.add("from", from);
		packet.add("to", to);
		packet.add("body", body);
		return packet;
	}

	/** The answer to a request: same id, from whom the request was addressed to */
	private void reply(Session session, JsonObject request, String type, JsonObject body) {
		packetReply(session, request, type, obj(request, "to"), body);
	}

	private void packetReply(Session session, JsonObject request, String type, JsonObject from, JsonObject body) {
		session.send(packet(type, str(request, "id"), from, session.user == null ? obj(request, "from") : uid(session.user), body));
	}

	private void ack(Session session, JsonObject request, String type) {
		JsonObject body = new JsonObject();
		body.addProperty("type", type);
		body.addProperty("datetime", now());
		reply(session, request, "message_ack", body);
	}

	private void fail(Session session, JsonObject request, int code, String msg) {
		reply(session, request, "failure", failureBody(code, msg, str(request, "type")));
	}

	private static JsonObject failureBody(int code, String msg, String type) {
		JsonObject body = new JsonObject();
		body.addProperty("code", code);
		body.addProperty("msg", msg);
		body.addProperty("type", type);
		return body;
	}

	private static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean has(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull();
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** The object under key; the client also sends and reads bodies as JSON text */
	private static JsonObject obj(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		try {
			if (value != null && value.isJsonPrimitive()) {
				value = JsonParser.parseString(value.getAsString());
			}
		} catch (RuntimeException e) {
			value = null;
		}
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
	}

	private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
		byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	// ================================= self-signed certificate =================================

	/** TLS with a new EC key and an X.509 certificate for CN=127.0.0.1 signed by that key */
	private static SSLContext selfSignedContext() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		KeyPair pair = generator.generateKeyPair();
		byte[] algorithm = der(0x30, OID_ECDSA_SHA256);
		byte[] name = der(0x30, der(0x31, der(0x30, OID_COMMON_NAME, der(0x0c, "127.0.0.1".getBytes(StandardCharsets.UTF_8)))));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
				der(0x17, utc.format(new Date(now + 3650 * 86400000L)).getBytes(StandardCharsets.US_ASCII)));
		byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[] { 2 })), der(0x02, BigInteger.valueOf(now).toByteArray()),
				algorithm, name, validity, name, pair.getPublic().getEncoded());
		Signature signer = Signature.getInstance("SHA256withECDSA");
		signer.initSign(pair.getPrivate());
		signer.update(tbs);
		byte[] certificate = der(0x30, tbs, algorithm, der(0x03, new byte[] { 0 }, signer.sign()));
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate));
		char[] password = "im".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("im", pair.getPrivate(), password, new Certificate[] { cert });
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** One DER element: tag, length, the parts */
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			content.write(part, 0, part.length);
		}
		int length = content.size();
		ByteArrayOutputStream element = new ByteArrayOutputStream();
		element.write(tag);
		if (length >= 0x100) {
			element.write(0x82);
			element.write(length >> 8);
		} else if (length >= 0x80) {
			element.write(0x81);
		}
		element.write(length & 0xff);
		element.write(content.toByteArray(), 0, length);
		return element.toByteArray();
	}
}
