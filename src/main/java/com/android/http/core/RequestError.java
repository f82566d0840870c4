package com.android.http.core;

/** Why a Request got no answer (no connection, an HTTP error status). */
public class RequestError {
	private final String message;

	public RequestError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
