// Stand-in for the online servers that can't be had here: one small HTTP server on this machine
// that serves the match list and each match's data from stubs/test/resources/mos-matches.json,
// and refuses every registration check (keeping the last one's body for the tests). It tells
// requests apart without naming any path: a POST is the registration check, a GET whose URL ends
// in a number is that match's data (or 404), any other GET is the match list. start() also
// writes the hosts file (-Djdk.net.hosts.file) that points the app's server host, read at run
// time, at 127.0.0.1.
package com.telralor.ipsc.score;

import android.net.Uri;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MosStubServer {
	private static HttpServer server;
	/** The body of the last POST, for tests that check what the app sent. */
	static volatile String lastPost;
	private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");

	private MosStubServer() {
	}

	/** Starts the server once per JVM and points the app's host at it. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		Uri uri = Uri.parse(ScoreDatabase.secondDecodedText);
		try (FileWriter hosts = new FileWriter(System.getProperty("jdk.net.hosts.file"))) {
			hosts.write("127.0.0.1 localhost\n127.0.0.1 " + uri.getHost() + "\n");
		}
		JSONArray matches;
		try (InputStream in = MosStubServer.class.getResourceAsStream("/mos-matches.json")) {
			matches = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() == -1 ? 80 : uri.getPort()), 0);
		server.createContext("/", exchange -> answer(exchange, matches));
		server.start();
	}

	private static void answer(HttpExchange exchange, JSONArray matches) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			if ("POST".equals(exchange.getRequestMethod())) {
				lastPost = new String(body, StandardCharsets.UTF_8);
				send(exchange, 200, new JSONObject().put("License", 0).put("Remark", "Unregistered copy").toString());
				return;
			}
			Matcher m = TRAILING_NUMBER.matcher(exchange.getRequestURI().toString());
			if (m.find()) {
				int id = Integer.parseInt(m.group(1));
				for (int i = 0; i < matches.length(); i++) {
					if (matches.getJSONObject(i).getInt("id") == id) {
						send(exchange, 200, matches.getJSONObject(i).toString());
						return;
					}
				}
				send(exchange, 404, "");
				return;
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < matches.length(); i++) {
				JSONObject match = matches.getJSONObject(i);
				JSONObject data = match.getJSONObject("Matchdata");
				list.put(new JSONObject().put("name", data.getString("name")).put("date", data.getString("date"))
						.put("KindOfMatch", data.getString("KindOfMatch")).put("id", match.getInt("id")));
			}
			send(exchange, 200, list.toString());
		} catch (org.json.JSONException e) {
			send(exchange, 500, e.getMessage());
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
