package com.zalneno.smw.listener;

/** The end of a background request: its answer as text (empty when it failed). */
public interface IRequestListener {
	void onFinished(String json);
}
