package com.zalneno.smw.listener;

/** Told by the personal screens when the user's page should change: content, avatar, or a logout. */
public interface OnPersonalStateChangedListener {
	void onRefreshContent();

	void onHeadChanged();

	void onLogout();
}
