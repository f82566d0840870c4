// Stand-in for the Baidu location SDK's GeofenceClient (old 3.x API): the app only creates one, bound to its context.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	private final Context context;

	public GeofenceClient(Context context) {
		this.context = context;
	}
}
