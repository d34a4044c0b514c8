/*
 * Stand-ins for the servers the app calls, none of which can be reached here. The app keeps its
 * own addresses; the JVM's http.proxyHost and http.proxyPort send its requests to this server.
 * Answers are computed from the request and the files of a data folder:
 * - weather, /app/weather/listWeather?cityIds=a,b: weather.json with only the records of the
 *   asked ids, in the asked order, their forecast dated from today;
 * - update, /api/AppVersion/Get...&version=N: HasNew 1 and update.json's ClientVersionDto when
 *   update.json's version is newer than N, else HasNew 0;
 * - ads, a plain stand-in: /api/Api_Advertising/GetList answers ads.json,
 *   /api/Api_Advertising/GetToutiao answers toutiao.json;
 * - any other path: the file of the data folder named by the path's last part (ad images, the
 *   update archive), or 404.
 */
package com.brivetor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServers {
	/** The data folder: the system property stubs.data, else stubs/data. */
	public static File defaultData() {
		return new File(System.getProperty("stubs.data", "stubs/data"));
	}

	/** Starts the stand-ins on the JVM's proxy port, answering from the files of data. */
	public static HttpServer start(final File data) throws IOException {
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, data);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, new byte[0]);
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File data) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body;
		if (path.endsWith("/app/weather/listWeather")) {
			body = weather(read(data, "weather.json"), query.get("cityIds"));
		} else if (path.startsWith("/api/AppVersion/Get")) {
			body = update(read(data, "update.json"), Integer.parseInt(query.get("version")));
		} else if (path.endsWith("/Api_Advertising/GetList")) {
			body = read(data, "ads.json");
		} else if (path.endsWith("/Api_Advertising/GetToutiao")) {
			body = read(data, "toutiao.json");
		} else {
			File file = new File(data, path.substring(path.lastIndexOf('/') + 1));
			send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			return;
		}
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static String weather(String file, String cityIds) throws JSONException {
		JSONObject answer = new JSONObject(file);
		JSONArray all = answer.optJSONArray("value");
		if (all == null) {
			return file;
		}
		JSONArray value = new JSONArray();
		for (String id : cityIds.split(",")) {
			for (int i = 0; i < all.length(); i++) {
				JSONObject record = all.getJSONObject(i);
				if (!id.equals(record.getString("cityid"))) {
					continue;
				}
				JSONArray days = record.getJSONArray("weathers");
				for (int d = 0; d < days.length(); d++) {
					days.getJSONObject(d).put("date", LocalDate.now().plusDays(d).toString());
				}
				value.put(record);
			}
		}
		answer.put("value", value);
		return answer.toString();
	}

	private static String update(String file, int version) throws JSONException {
		JSONObject latest = new JSONObject(file);
		JSONObject answer = new JSONObject();
		if (latest.getInt("version") > version) {
			answer.put("HasNew", 1);
			answer.put("ClientVersionDto", latest.getJSONObject("ClientVersionDto"));
		} else {
			answer.put("HasNew", 0);
		}
		return answer.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static String read(File data, String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
