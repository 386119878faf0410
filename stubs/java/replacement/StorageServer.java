package replacement;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for JD's storage service (JSS), the server com.jd.jss.sdk talks to. Plain HTTP on
 * 127.0.0.1, state in memory. Requests must carry "Authorization: jingdong accessKey:signature",
 * Base64 HMAC-SHA1 under the secret key of: method, Content-MD5, Content-Type, Date, the x-jss-
 * headers (lower case, sorted, "name:value" lines), then the raw path and query.
 * <ul>
 * <li>PUT /{bucket}/{key}: stores the body as the object (buckets come into being on first use)</li>
 * <li>POST /outLinkServicePoint/{bucket}/{key}: answers {"outLink": URL} of a new out-link</li>
 * <li>GET /outLinkServicePoint/{token}: the linked object, no signature needed</li>
 * <li>POST /multiBlockTransfer/{bucket}/{key}?init with x-jss-file-size and x-jss-file-md5 (Base64):
 * answers {"uploadId"}; PUT /multiBlockTransfer/{uploadId}/{seq} stores block seq (from 0);
 * POST /multiBlockTransfer/{bucket}/{key}?merge&amp;uploadId= joins the blocks into the object</li>
 * </ul>
 * Errors: HTTP status and {"code","message","resource"}.
 */
public class StorageServer implements HttpHandler {
	private static final String OUT_LINK = "outLinkServicePoint";
	private static final String MULTI_BLOCK = "multiBlockTransfer";

	private final String accessKey;
	private final String secretKey;
	private HttpServer server;
	private ExecutorService executor;

	/** Objects by "bucket/key" */
	private final Map<String, StoredObject> objects = new ConcurrentHashMap<String, StoredObject>();
	/** Linked objects by out-link token */
	private final Map<String, StoredObject> outLinks = new ConcurrentHashMap<String, StoredObject>();
	private final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();

	private static class StoredObject {
		final byte[] data;
		final String contentType;

		StoredObject(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}
	}

	private static class Upload {
		final long fileSize;
		final String md5;
		final Map<Integer, byte[]> blocks = new ConcurrentSkipListMap<Integer, byte[]>();

		Upload(long fileSize, String md5) {
			this.fileSize = fileSize;
			this.md5 = md5;
		}
	}

	private StorageServer(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	/**
	 * Starts a storage server on an ephemeral 127.0.0.1 port that accepts these keys.
	 */
	public static StorageServer start(String accessKey, String secretKey) throws IOException {
		StorageServer storage = new StorageServer(accessKey, secretKey);
		storage.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		storage.server.createContext("/", storage);
		storage.executor = Executors.newCachedThreadPool();
		storage.server.setExecutor(storage.executor);
		storage.server.start();
		return storage;
	}

	/** @return host:port, as the SDK's ConfigManager takes it */
	public String getHost() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			URI uri = exchange.getRequestURI();
			String[] path = uri.getPath().substring(1).split("/", -1);
			String query = uri.getRawQuery() == null ? "" : "&" + uri.getRawQuery() + "&";
			byte[] body = read(exchange.getRequestBody());
			if (method.equals("GET") && path.length == 2 && path[0].equals(OUT_LINK)) {
				StoredObject object = outLinks.get(path[1]);
				if (object == null) {
					error(exchange, 404, "NoSuchKey", "no such out-link");
				} else {
					exchange.getResponseHeaders().set("Content-Type", object.contentType);
					send(exchange, 200, object.data);
				}
			} else if (!signatureMatches(exchange)) {
				error(exchange, 403, "AccessDenied", "signature does not match");
			} else if (method.equals("PUT") && path.length == 2) {
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				objects.put(path[0] + "/" + path[1], new StoredObject(body, type == null ? "application/octet-stream" : type));
				reply(exchange, new JsonObject());
			} else if (method.equals("POST") && path.length == 3 && path[0].equals(OUT_LINK)) {
				StoredObject object = objects.get(path[1] + "/" + path[2]);
				if (object == null) {
					error(exchange, 404, "NoSuchKey", "no such object");
					return;
				}
				int dot = path[2].lastIndexOf('.');
				String token = UUID.randomUUID() + (dot < 0 ? "" : path[2].substring(dot));
				outLinks.put(token, object);
				JsonObject answer = new JsonObject();
				answer.addProperty("outLink", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + OUT_LINK
						+ "/" + token);
				reply(exchange, answer);
			} else if (method.equals("POST") && path.length == 3 && path[0].equals(MULTI_BLOCK) && query.contains("&init&")) {
				Headers headers = exchange.getRequestHeaders();
				String uploadId = UUID.randomUUID().toString();
				uploads.put(uploadId, new Upload(Long.parseLong(headers.getFirst("x-jss-file-size")),
						headers.getFirst("x-jss-file-md5")));
				JsonObject answer = new JsonObject();
				answer.addProperty("uploadId", uploadId);
				reply(exchange, answer);
			} else if (method.equals("PUT") && path.length == 3 && path[0].equals(MULTI_BLOCK)) {
				Upload upload = uploads.get(path[1]);
				if (upload == null) {
					error(exchange, 404, "NoSuchUpload", "no such upload");
					return;
				}
				upload.blocks.put(Integer.valueOf(path[2]), body);
				JsonObject answer = new JsonObject();
				answer.addProperty("code", "0");
				answer.addProperty("message", "block upload success");
				reply(exchange, answer);
			} else if (method.equals("POST") && path.length == 3 && path[0].equals(MULTI_BLOCK) && query.contains("&merge&")) {
				merge(exchange, path[1] + "/" + path[2], query);
			} else {
				error(exchange, 400, "InvalidRequest", "unknown request");
			}
		} catch (Exception e) {
			error(exchange, 500, "InternalError", e.toString());
		}
	}

	private void merge(HttpExchange exchange, String objectName, String query) throws Exception {
		int start = query.indexOf("&uploadId=") + "&uploadId=".length();
		String uploadId = query.substring(start, query.indexOf('&', start));
		Upload upload = uploads.get(uploadId);
		if (upload == null) {
			error(exchange, 404, "NoSuchUpload", "no such upload");
			return;
		}
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		int seq = 0;
		for (Map.Entry<Integer, byte[]> block : upload.blocks.entrySet()) {
			if (block.getKey() != seq++) {
				break;
			}
			joined.write(block.getValue());
		}
		byte[] data = joined.toByteArray();
		if (data.length != upload.fileSize) {
			error(exchange, 400, "InvalidBlock", "blocks missing or of wrong size");
		} else if (!Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data)).equals(upload.md5)) {
			error(exchange, 400, "BadDigest", "MD5 of the blocks differs from the file's");
		} else {
			uploads.remove(uploadId);
			objects.put(objectName, new StoredObject(data, "application/octet-stream"));
			reply(exchange, new JsonObject());
		}
	}

	private boolean signatureMatches(HttpExchange exchange) throws Exception {
		Headers headers = exchange.getRequestHeaders();
		StringBuilder canonical = new StringBuilder(exchange.getRequestMethod()).append('\n');
		for (String name : new String[] { "Content-MD5", "Content-Type", "Date" }) {
			String value = headers.getFirst(name);
			canonical.append(value == null ? "" : value).append('\n');
		}
		SortedMap<String, String> prefixed = new TreeMap<String, String>();
		for (String name : headers.keySet()) {
			if (name.toLowerCase().startsWith("x-jss-")) {
				prefixed.put(name.toLowerCase(), headers.getFirst(name).trim());
			}
		}
		for (Map.Entry<String, String> header : prefixed.entrySet()) {
			canonical.append(header.getKey()).append(':').append(header.getValue()).append('\n');
		}
		URI uri = exchange.getRequestURI();
		canonical.append(uri.getRawPath()).append(uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(canonical.toString().getBytes("UTF-8")));
		return ("jingdong " + accessKey + ":" + signature).equals(headers.getFirst("Authorization"));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		error.addProperty("resource", exchange.getRequestURI().getPath());
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		send(exchange, status, error.toString().getBytes("UTF-8"));
	}

	private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		send(exchange, 200, answer.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
