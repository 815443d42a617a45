package com.ixvirex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** The tests' own small server on the port that app.host names: one reply per action or path. */
public final class TestServer {
	/**
	 * Maps an action name to a function from the request's parameters to the JSON body sent back.
	 */
	public static final Map<String, Function<Map<String, String>, String>> replies = new ConcurrentHashMap<>();
	/**
	 * Holds the last parameters received per action; a later request with the same action replaces
	 * the earlier one.
	 */
	public static final Map<String, Map<String, String>> sent = new ConcurrentHashMap<>();
	/**
	 * Holds raw bodies by exact URL path. These are checked before any action lookup and served
	 * with no content type.
	 */
	public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * Created once and kept across tests, since the port stays the same.
	 */
	private static HttpServer server;

	/** Starts the server once and forgets what earlier tests set or sent. */
	public static synchronized void reset() throws Exception {
		if (server == null) {
			URI host = URI.create(System.getProperty("app.host"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", host.getPort()), 0);
			server.createContext("/", TestServer::handle);
			server.start();
		}
		replies.clear();
		sent.clear();
		files.clear();
	}

	/** Replies {"ret":0,"msg":"ok","data":DATA} to ACTION. */
	public static void ok(String action, String data) {
		// A null data leaves out the data key altogether rather than sending null.
		replies.put(action, p -> "{\"ret\":0,\"msg\":\"ok\"" + (data == null ? "" : ",\"data\":" + data) + "}");
	}

	public static void refuse(String action, String msg) {
		// msg goes into the JSON as it is, so it must hold no quote or backslash.
		replies.put(action, p -> "{\"ret\":1,\"msg\":\"" + msg + "\"}");
	}

	private static void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		byte[] out;
		if (files.containsKey(path)) {
			out = files.get(path);
		} else {
			// Query parameters are read first. Form parameters from the body are added over them,
			// so the body wins on a repeated name.
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				// A multipart body is not split into fields; its whole text is kept under the key
				// multipart.
				params.put("multipart", new String(body, StandardCharsets.UTF_8));
			} else {
				params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			// A request without an action is filed under the empty string.
			String action = params.getOrDefault("action", "");
			sent.put(action, params);
			Function<Map<String, String>, String> reply = replies.get(action);
			if (reply == null) {
				// A length of -1 sends the 404 with no body.
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			out = reply.apply(params).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			// Each pair splits at its first = only, so values may contain =, and a name without =
			// maps to an empty string.
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** Idles the main looper until the condition holds, 10 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Work that the app posts to the main thread runs only when the looper is idled, so
			// each pass idles before checking.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Polls every 20 ms, and past 10 seconds fails the test with timed out.
			Thread.sleep(20);
		}
	}
}
