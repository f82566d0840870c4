// Stand-in for iFlytek MSC's SpeechRecognizer (dictation): there is no microphone or cloud engine, so a session "hears"
// the text set for it (setSpeechText, or the system property "iflytek.speech.text"). startListening reports, on the
// main looper, begin of speech, the text as one result chunk in the engine's JSON (ws/cw/w), end of speech and an
// empty last chunk; with no text set it reports error 10118 (no speech). The session ends by itself, so
// stopListening has nothing to end; cancel and destroy drop a session whose events are not out yet.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private static final int ERROR_NO_MATCH = 10118;
	private static String speechText;

	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int session;

	private SpeechRecognizer() {
	}

	/** The text the next sessions hear; null for silence. */
	public static void setSpeechText(String text) {
		speechText = text;
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	/** Sets a parameter; "params" with null clears them all. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		final int current = ++session;
		final String text = speechText != null ? speechText : System.getProperty("iflytek.speech.text");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (current != session) {
					return;
				}
				if (text == null || text.isEmpty()) {
					listener.onError(new SpeechError(ERROR_NO_MATCH));
					return;
				}
				listener.onBeginOfSpeech();
				listener.onResult(new RecognizerResult(toJson(text, false)), false);
				listener.onEndOfSpeech();
				listener.onResult(new RecognizerResult(toJson("", true)), true);
			}
		});
		return 0;
	}

	public void stopListening() {
	}

	public void cancel() {
		session++;
	}

	public boolean destroy() {
		session++;
		return true;
	}

	private static String toJson(String text, boolean last) {
		try {
			JSONArray ws = new JSONArray();
			if (!text.isEmpty()) {
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
			}
			return new JSONObject().put("ls", last).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
