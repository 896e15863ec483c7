/*
 * Maps a switch to the hide-cloud setting in reverse: checked stores false and unchecked stores
 * true in GameSettings.
 */
package com.galmeto.meshow.main.me;

import android.widget.CompoundButton;

import com.galmeto.game.GameSettings;

final class LiveSettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final LiveSettingActivity activity;

    LiveSettingToggleListener(LiveSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            GameSettings.getInstance().setHideCloud(false);
        } else {
            GameSettings.getInstance().setHideCloud(true);
        }
    }
}
