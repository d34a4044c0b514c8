/*
 * Checks HttpUtil's form post and get against a local JDK HttpServer. The server echoes each
 * request's method, raw query and body, separated by spaces. The callback puts either the answer
 * body or the failure's text into a queue, which the test polls for up to 10 seconds per request.
 * That lets the test wait for each asynchronous answer in order.
 */
package com.brivetor.main.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Test;

public class HttpUtilTest {
	@Test
	public void postSendsEachEntryAsAFormFieldAndGetAnswersThroughTheCallback() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
		// The queue has room for one answer per request, and add throws if it is full.
		final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
		Callback callback = new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				answers.add(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				answers.add(response.body().string());
			}
		};
		try {
			Map<String, String> params = new LinkedHashMap<>();
			params.put("city", "北京");
			params.put("id", "101010100");
			HttpUtil.post(address, params, callback);
			// A post has no query, so its echo shows null. The LinkedHashMap keeps city before id,
			// and the city name is sent percent-encoded as UTF-8.
			assertEquals("POST null city=%E5%8C%97%E4%BA%AC&id=101010100", answers.poll(10, TimeUnit.SECONDS));
			HttpUtil.sendOkHttpRequest(address + "?type=0", callback);
			// A get has an empty body, so its echo ends in a space.
			assertEquals("GET type=0 ", answers.poll(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}
}
