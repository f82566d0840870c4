package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name in the app's own package, for code that names its layouts, ids,
 * drawables, colours and styles as strings. An unknown name gives 0.
 */
public class ResUtil {
	private final Resources resources;
	private final String packageName;

	private ResUtil(Context context) {
		this.resources = context.getResources();
		this.packageName = context.getPackageName();
	}

	public static ResUtil getResofR(Context context) {
		return new ResUtil(context);
	}

	private int get(String name, String type) {
		if (name == null) {
			return 0;
		}
		return resources.getIdentifier(name, type, packageName);
	}

	public int getLayout(String name) {
		return get(name, "layout");
	}

	public int getId(String name) {
		return get(name, "id");
	}

	public int getDrawable(String name) {
		return get(name, "drawable");
	}

	public int getColor(String name) {
		return get(name, "color");
	}

	public int getStyle(String name) {
		return get(name, "style");
	}
}
