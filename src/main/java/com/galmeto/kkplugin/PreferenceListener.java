/*
 * Listens for SharedPreferences changes for a PluginManager and only logs each changed key under
 * the owner's TAG.
 */
package com.galmeto.kkplugin;

import android.content.SharedPreferences;

import com.galmeto.kkcommon.util.DebugLog;

final class PreferenceListener
        implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Only its TAG is used, to label the log line.
     */
    final PluginManager owner;

    PreferenceListener(PluginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences,
                                                String key) {
        DebugLog.logVerbose(owner.TAG, "onSharedPreferenceChanged==>" + key);

    }

}
