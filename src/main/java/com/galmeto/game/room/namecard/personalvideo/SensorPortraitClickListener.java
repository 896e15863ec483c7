/*
 * Attached to the back button. A click requests sensor portrait, so the device picks upright or
 * upside-down portrait.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.content.pm.ActivityInfo;
import android.view.View;

final class SensorPortraitClickListener implements View.OnClickListener {
    final PersonalVideoControls owner;

    SensorPortraitClickListener(PersonalVideoControls owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(View v) {
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
