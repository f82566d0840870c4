package com.android.http.core;

/** A call to a server: the address and the JSON text posted to it. */
public class Request {
	private final String url;
	private final String body;

	public Request(String url, String body) {
		this.url = url;
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}
}
