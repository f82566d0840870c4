package com.android.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.greenrobot.eventbus.Subscribe;

/** The activity of the photo screens: keeps itself in context for the code that needs a Context or this screen. */
public class BaseActivity extends FragmentActivity {
	protected BaseActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * EventBus refuses to register a class that has no @Subscribe method of its own or inherited, and the photo
	 * picker registers without one: this one takes the screens' own events, of which none is posted.
	 */
	@Subscribe
	public void onEvent(BaseActivity event) {
	}
}
