package com.zalneno.dfh_sdk.base.handled;

import android.support.v4.app.Fragment;

/** An activity that is told which of its fragments is in front (to hand it Back). */
public interface BackHandledInterface {
	void setSelectedFragment(Fragment selectedFragment);
}
