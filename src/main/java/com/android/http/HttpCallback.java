package com.android.http;

import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.android.http.core.Response;

/** Hears how a Request sent by HttpClient ended; called on the main thread. */
public interface HttpCallback {
	void onSuccess(Request request, Response response);

	void onError(Request request, RequestError error);
}
