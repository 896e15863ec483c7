/*
 * Implements a SharedPreferences change listener that only logs each changed key under
 * CommonSetting.TAG, and stores the CommonSetting given to its constructor.
 */
package com.galmeto.kkcommon;

import android.content.SharedPreferences;

import com.galmeto.kkcommon.util.DebugLog;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final CommonSetting outer;

    PreferenceChangeListener(CommonSetting outer) {
        this.outer = outer;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        DebugLog.logVerbose(CommonSetting.TAG, "onSharedPreferenceChanged==>" + key);
    }
}
