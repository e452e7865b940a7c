/*
 * Stand-in for the two servers that HomeActivity calls and that can't be had here:
 * api.watchfaces.example (/app/user_reg.php, /app/coupons.php) and boxfaces.com (preview images).
 * An HTTPS server on 127.0.0.1:443, run in-process by the tests and the start; the hosts file and
 * the keystore that the build makes point the app's own URLs at it (see README).
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WatchFaceServer {

	/** Each request's path and form fields, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final HttpsServer server;
	private final File stubs = new File("stubs");
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final Map<String, Deque<String>> stock = new HashMap<>();

	private WatchFaceServer() throws Exception {
		for (String line : Files.readAllLines(new File(stubs, "coupons.txt").toPath())) {
			String[] field = line.split(",");
			if (!line.startsWith("#") && field.length == 4) {
				stock.computeIfAbsent(field[0] + "," + field[1] + "," + field[2], k -> new ArrayDeque<>()).add(field[3]);
			}
		}
		KeyStore keys = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream("target/stubs.jks")) {
			keys.load(in, "stubpass".toCharArray());
		}
		KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManager.init(keys, "stubpass".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManager.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/app/user_reg.php", exchange -> {
			Map<String, String> form = form(exchange);
			Map<String, String> flags = new HashMap<>();
			flags.put("tizen", form.get("tizen_push"));
			flags.put("wearos", form.get("wearos_push"));
			synchronized (users) {
				users.put(form.get("id_user"), flags);
				flags = users.get(form.get("id_user"));
			}
			answer(exchange, 200, new Gson().toJson(Collections.singletonList(flags)).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/app/coupons.php", exchange -> {
			Map<String, String> form = form(exchange);
			String code;
			synchronized (stock) {
				Deque<String> codes = stock.get(form.get("os") + "," + form.get("id_wf") + "," + form.get("country"));
				code = codes == null ? null : codes.poll();
			}
			Map<String, String> coupon = new HashMap<>();
			coupon.put("id_wf", form.get("id_wf"));
			coupon.put("Coupons", code);
			answer(exchange, 200, (code == null ? "no" : new Gson().toJson(Collections.singletonList(coupon))).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/foto/accaunt/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			File file = new File(stubs, exchange.getRequestURI().getPath().substring(1));
			if (file.isFile() && file.getCanonicalPath().startsWith(stubs.getCanonicalPath())) {
				answer(exchange, 200, Files.readAllBytes(file.toPath()));
			}
			else {
				answer(exchange, 404, new byte[0]);
			}
		});
	}

	public static WatchFaceServer start() throws Exception {
		WatchFaceServer standIn = new WatchFaceServer();
		standIn.server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	private Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(exchange.getRequestURI().getPath() + "?" + body);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
