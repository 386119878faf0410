/*
 * Replacement for the Mutao backend (http://s.api-host.example, and the upload hosts photos.example and
 * s.mutao.example), which cannot be had. JDK HttpServer on 127.0.0.1; the app reaches it through the
 * setting mutao.api.url. Wire contract: every endpoint is a form POST answered with
 * {"code":0,"failedReason":"","body":{"status":0,"failedReason":"","data":...}}.
 * State lives in memory (BackendState), seeded from stubs/data/mutao.json; GET /img/<name> serves the
 * images the data names (stubs/data/img/) and the images uploaded since the start.
 *
 * The endpoints of each area live in their own class replacement.<Area>Endpoints (AREAS below), which has
 * a static register(BackendServer) method that calls open() or register() for each of its paths.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class BackendServer {
	/** Computes the body of one answer from the call and the state. */
	public interface Endpoint {
		Map<String, Object> answer(Call call) throws Exception;
	}

	/** Areas whose class replacement.<Area>Endpoints is registered when present. */
	private static final String[] AREAS = {"Start", "Event", "People", "Territory", "Chat"};
	public static final int PAGE_SIZE = 10;
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer mServer;
	private final File mDataDir;
	private final String mUrl;
	private final Map<String, Endpoint> mEndpoints = new HashMap<>();
	private final Set<String> mOpenPaths = new HashSet<>();
	private final Map<String, byte[]> mUploads = new HashMap<>();
	private BackendState mState;
	/** Told when a user signs up for an event with an IM group (pin, group id): ServerSystem adds the member there. */
	public BiConsumer<String, Long> groupJoined = (pin, groupId) -> { };
	/** Told when a user cancels the sign-up for an event with an IM group (pin, group id). */
	public BiConsumer<String, Long> groupLeft = (pin, groupId) -> { };
	/** Told when two users become friends, and when they no longer are (pins): ServerSystem changes their rosters. */
	public BiConsumer<String, String> friendsMade = (pinA, pinB) -> { };
	public BiConsumer<String, String> friendsParted = (pinA, pinB) -> { };

	/** Starts on an ephemeral 127.0.0.1 port with the data of stubs/data. */
	public static BackendServer start() throws Exception {
		return start(new File("stubs/data"));
	}

	public static BackendServer start(File dataDir) throws Exception {
		BackendServer server = new BackendServer(dataDir);
		for (String area : AREAS) {
			try {
				Class.forName("replacement." + area + "Endpoints").getMethod("register", BackendServer.class).invoke(null, server);
			} catch (ClassNotFoundException e) {
				// no endpoints class for that area
			}
		}
		server.mServer.start();
		return server;
	}

	private BackendServer(File dataDir) throws IOException {
		mDataDir = dataDir;
		mState = BackendState.load(new File(dataDir, "mutao.json"));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "mutao-backend");
			thread.setDaemon(true);
			return thread;
		}));
		mServer.createContext("/", this::handle);
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
		open("/log/writeLog.do", call -> ok(null));
	}

	/** Base URL, the value for mutao.api.url. */
	public String url() {
		return mUrl;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Back to the state of the data file: seeded data only, no uploads. */
	public synchronized void reset() throws IOException {
		mState = BackendState.load(new File(mDataDir, "mutao.json"));
		mUploads.clear();
	}

	public BackendState state() {
		return mState;
	}

	/** An endpoint for signed-in callers: without pin and cookie it answers status 100. */
	public void register(String path, Endpoint endpoint) {
		mEndpoints.put(path, endpoint);
	}

	/** An endpoint that needs no sign-in. */
	public void open(String path, Endpoint endpoint) {
		mEndpoints.put(path, endpoint);
		mOpenPaths.add(path);
	}

	/** Absolute URL of an image the data names (or that was uploaded); null stays null. */
	public String img(String name) {
		return name == null || name.startsWith("http") ? name : mUrl + "/img/" + name;
	}

	/** Keeps an uploaded image and gives back its name (for img()). */
	public synchronized String storeImage(byte[] bytes) {
		String name = "upload" + mState.newId() + ".jpg";
		mUploads.put(name, bytes);
		return name;
	}

	public static Map<String, Object> ok(Object data) {
		return body(0, "", data);
	}

	/** A business failure: status 1 and the reason the app shows. */
	public static Map<String, Object> fail(String reason) {
		return body(1, reason, null);
	}

	public static Map<String, Object> body(int status, String reason, Object data) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("status", status);
		body.put("failedReason", reason);
		if (data != null) {
			body.put("data", data);
		}
		return body;
	}

	/** One page of a list: {"pageCount":n,"newList":[..],"list":[..]}; newList only on page 1, never repeated in list. */
	public static Map<String, Object> page(List<?> newItems, List<?> items, int pageNo) {
		List<Object> rest = new ArrayList<>(items);
		rest.removeAll(newItems);
		int from = Math.max(pageNo - 1, 0) * PAGE_SIZE;
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("pageCount", Math.max(1, (rest.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		page.put("newList", pageNo <= 1 ? newItems : new ArrayList<>());
		page.put("list", from < rest.size() ? rest.subList(from, Math.min(from + PAGE_SIZE, rest.size())) : new ArrayList<>());
		return page;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				serveImage(exchange, path.substring("/img/".length()));
				return;
			}
			Endpoint endpoint = mEndpoints.get(path);
			if (endpoint == null) {
				send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Call call = new Call(exchange);
			Map<String, Object> envelope = new LinkedHashMap<>();
			synchronized (this) {
				try {
					call.user = mState.signedIn(call.param("pin"), call.param("cookie"));
					boolean signedIn = call.user != null || mOpenPaths.contains(path);
					envelope.put("code", 0);
					envelope.put("failedReason", "");
					envelope.put("body", signedIn ? endpoint.answer(call) : body(100, "登录已失效，请重新登录", null));
				} catch (IllegalArgumentException e) {
					// a parameter the endpoint cannot read: the whole request is rejected
					envelope.put("code", 1);
					envelope.put("failedReason", "参数错误：" + e.getMessage());
					envelope.put("body", new LinkedHashMap<>());
				}
			}
			send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveImage(HttpExchange exchange, String name) throws IOException {
		byte[] bytes;
		synchronized (this) {
			bytes = mUploads.get(name);
		}
		File file = new File(new File(mDataDir, "img"), new File(name).getName());
		if (bytes == null && file.isFile()) {
			bytes = Files.readAllBytes(file.toPath());
		}
		if (bytes == null) {
			send(exchange, 404, "text/plain", ("no image " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-cache");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** One request: its form (url-encoded or multipart) parameters, uploaded files and the signed-in user. */
	public static class Call {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		/** The caller (null when an open endpoint is called without pin and cookie). */
		public BackendState.User user;

		Call(HttpExchange exchange) throws IOException {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				readMultipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + "boundary=".length()));
			} else {
				readForm(exchange.getRequestURI().getRawQuery());
				readForm(body.toString("UTF-8"));
			}
		}

		private void readForm(String form) throws IOException {
			if (form == null) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void readMultipart(byte[] body, String boundary) {
			// ISO-8859-1 keeps one char per byte, so file bytes survive the split
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int headerEnd = part.indexOf("\r\n\r\n");
				int nameAt = part.indexOf("name=\"");
				if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
					continue;
				}
				String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String content = part.substring(headerEnd + 4, part.length() - 2); // without the closing \r\n
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, headerEnd).contains("filename=")) {
					files.put(name, bytes);
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		/** A number parameter; absent or empty is 0, anything else not a number rejects the request. */
		public int intParam(String name) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
		}

		public long longParam(String name) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
		}
	}
}
