package com.android.http.core;

/** A server's answer to a Request: the reply text. */
public class Response {
	private final String body;

	public Response(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
