/*
 * Sends asynchronous OkHttp requests, a plain GET or a form-encoded POST, each through a newly
 * built client. The response or failure goes to the given Callback on OkHttp's own threads, not on
 * the caller's thread.
 */
package com.brivetor.main.util;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
	public static void sendOkHttpRequest(String address, Callback callback) {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(address).build();
		client.newCall(request).enqueue(callback);
	}

	public static void post(String address, Map<String, String> params,
			Callback callback) {
		OkHttpClient client = new OkHttpClient();

		FormBody.Builder builder = new FormBody.Builder();
		// Each map entry becomes one form field, in the map's own iteration order.
		for (String key : params.keySet()) {
			builder.add(key, params.get(key));
		}

		Request request = new Request.Builder().url(address).post(builder.build()).build();
		client.newCall(request).enqueue(callback);
	}
}
