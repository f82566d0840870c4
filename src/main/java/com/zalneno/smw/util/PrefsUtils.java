/*
 * Reads and writes the shell's settings in one private preferences file. The file is fetched
 * through the application context on each call, so any Context can be passed, even a short-lived
 * activity.
 */
package com.zalneno.smw.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The shell's own settings: whether the first-run mask layer is still to show, the search history. */
public class PrefsUtils {
	private static final String FILE = "smw_prefs";
	private static final String SHOW_MASK_LAYER = "show_mask_layer";
	private static final String SEARCH_HISTORY = "search_history";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static boolean shouldShowMaskLayer(Context context) {
		// The default is true, so the mask layer shows on first run until setShowMaskLayer(false)
		// has been stored.
		return prefs(context).getBoolean(SHOW_MASK_LAYER, true);
	}

	public static void setShowMaskLayer(Context context, boolean show) {
		// commit writes synchronously and blocks the calling thread until the disk write ends.
		prefs(context).edit().putBoolean(SHOW_MASK_LAYER, show).commit();
	}

	public static String getSearchHistory(Context context) {
		// Returns an empty string, not null, when nothing has been saved yet.
		return prefs(context).getString(SEARCH_HISTORY, "");
	}

	public static void saveSearchHistory(Context context, String history) {
		prefs(context).edit().putString(SEARCH_HISTORY, history).commit();
	}
}
