package com.zalneno.smw.listener;

import java.util.HashMap;
import java.util.Map;

/** Keeps the action a login interrupted, under a key an Intent can carry, until the login ends. */
public class CallbackManager {
	private static final CallbackManager INSTANCE = new CallbackManager();
	private final Map<String, CallbackContext> contexts = new HashMap<String, CallbackContext>();

	public static CallbackManager getInstance() {
		return INSTANCE;
	}

	/** Keeps the context and returns its key. */
	public synchronized String saveCallbackContext(CallbackContext context) {
		contexts.put(context.getCallbackId(), context);
		return context.getCallbackId();
	}
}
