// Stand-in for the push registry server (push-registry.example): a local HTTP server on 127.0.0.1.
// GET /push/register.php?app_id=<id>&platform=gcm answers {"sender_id": "<id>"}, the GCM sender id
// of that app (a number fixed by the app id). A missing app_id or another platform answers 400,
// any other path 404. Point the app at it with pointAppHere() (system property push.registry.url).
package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PushRegistryServer {
	private static HttpServer server;
	private static final List<String> requests = new ArrayList<String>();

	private PushRegistryServer() {
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port) and answers the port it is bound to. */
	public static synchronized int start(int port) throws IOException {
		if (server != null) {
			return server.getAddress().getPort();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", PushRegistryServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The registry's base URL, http://127.0.0.1:<port>/push/ */
	public static synchronized String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/push/";
	}

	/** Sets the system property push.registry.url to this server's base URL. */
	public static void pointAppHere() {
		System.setProperty("push.registry.url", baseUrl());
	}

	/** The app ids asked for, in order. */
	public static List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The sender id the registry gives an app id. */
	public static String senderIdFor(String appId) {
		return Long.toString(100000000000L + Integer.toUnsignedLong(appId.hashCode()));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())
					|| !"/push/register.php".equals(exchange.getRequestURI().getPath())) {
				answer(exchange, 404, "text/plain", "Not found");
				return;
			}
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String appId = query.get("app_id");
			if (appId == null || appId.isEmpty() || !"gcm".equals(query.get("platform"))) {
				answer(exchange, 400, "text/plain", "app_id and platform=gcm are required");
				return;
			}
			synchronized (requests) {
				requests.add(appId);
			}
			answer(exchange, 200, "application/json", "{\"sender_id\": \"" + senderIdFor(appId) + "\"}");
		} finally {
			exchange.close();
		}
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query == null) {
			return values;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
