package com.galmeto.meshow;

import android.content.Context;

import com.galmeto.game.GameSettings;

/**
 * Sets up the settings and login store (UserSession) for a page that opens before the app's start
 * has made it, as after the process was recreated.
 */
public final class LoginGuard {

	private LoginGuard() {
	}

	public static void init(Context context) {
		GameSettings.init(context.getApplicationContext());
	}
}
