/*
 * Stores the spinner's selected position directly as the user level in GameSettings, so the order
 * of the spinner's items fixes which level each entry means.
 */
package com.galmeto.meshow.main.me;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.DebugLog;

final class LiveSettingItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final LiveSettingActivity activity;

    LiveSettingItemSelectedListener(LiveSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is logged before it is stored, under the settings screen's tag.
        DebugLog.logInfo("LiveSettingActivity", "item = " + position);
        GameSettings.getInstance().setUserLevel(position);
    }

    /**
     * Clearing the selection leaves the stored user level as it was.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
