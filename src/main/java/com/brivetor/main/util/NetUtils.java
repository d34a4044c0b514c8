/*
 * Fetches a URL with a blocking GET and wraps the result in a NetResponse, which callers check
 * with isError before reading getData.
 */
package com.brivetor.main.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
	/**
	 * GET请求，在子线程中调用。连接失败或状态码不是200时返回错误。
	 */
	public static NetResponse httpGet(String address) {
		NetResponse response = new NetResponse();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address)
					.openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			// Only a 200 answer is read; any other status leaves error true and data null, and the
			// connection is still disconnected.
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}
				is.close();
				response.data = os.toString("UTF-8");
				response.error = false;
			}
			connection.disconnect();
		} catch (IOException e) {
			// IO failures, such as a 10 s timeout, are only printed, so the response keeps its
			// default error state.
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 请求结果：出错时没有数据
	 */
	public static class NetResponse {
		private boolean error = true;
		private String data;

		public boolean isError() {
			return error;
		}

		public String getData() {
			return data;
		}
	}
}
