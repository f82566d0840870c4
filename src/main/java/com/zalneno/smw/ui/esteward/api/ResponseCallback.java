package com.zalneno.smw.ui.esteward.api;

/** The answer of an e-steward call, on the main thread: the parsed reply, or the platform's error code and message. */
public interface ResponseCallback<T> {
	void onSuccess(T response);

	void onFailure(String code, String msg);
}
