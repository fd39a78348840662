package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (CLASSIC_AUTH_URL, EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL), on a
 * free loopback port. It takes the app's form posts: "PushToken" keeps the token with the user name
 * sent beside it, "NotifCount" answers how many notifications it holds for the token.
 */
public class BackendServer {

	/* Push token to user name ("" when none was sent) */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> notifications = new ConcurrentHashMap<String, Integer>();
	private final HttpServer server;

	public BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/* The server's own sending of a notification to a token */
	public void addNotification(String token) {
		notifications.merge(token, 1, Integer::sum);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
		}
		String token = form.getOrDefault("mobilitypushtoken", "");
		String reply = "unknown action";
		if ("PushToken".equals(form.get("action"))) {
			tokens.put(token, form.getOrDefault("userName", ""));
			reply = "registered " + token;
		} else if ("NotifCount".equals(form.get("action")))
			reply = String.valueOf(notifications.getOrDefault(token, 0));
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
