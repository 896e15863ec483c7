/*
 * Shared-preference listener bound to an AppState; its callback body is empty, so every change it
 * receives is ignored.
 */
package com.galmeto.meshow;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final AppState owner;

	PreferenceChangeListener(AppState owner) {
		this.owner = owner;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
	}
}
