/*
 * Stand-in for adlib's HttpRequest (com.rentanix.adlib.util, adlib's ad SDK, not served here):
 * sends an ad's tracking request on a thread of its own and drops the answer.
 */
package com.rentanix.adlib.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	public enum HttpMethod {
		GET
	}

	public void request(final String url, final String body, final HttpMethod method) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method.name());
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					LogUtil.getInstance().logException(HttpRequest.class, e);
				}
			}
		}).start();
	}

	public void send(String url, String body, HttpMethod method) {
		request(url, body, method);
	}
}
