/*
 * Listener that GameSettings registers on its "setting" preferences file when it is built; it
 * keeps the GameSettings it was created for.
 */
package com.galmeto.game;

import android.content.SharedPreferences;

final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final GameSettings settings;

	SettingsChangeListener(GameSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
	}
}
