/*
 * Receives changes to the "StatService" preferences, on which init registers it, and ignores every
 * change.
 */
package com.galmeto.statistics;

import android.content.SharedPreferences;

final class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final StatService service;
	
	PrefsListener(StatService service) {
		this.service = service;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences policy, String key) {
	}
}
