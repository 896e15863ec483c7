/*
 * Requests fixed portrait orientation on click, whereas SensorPortraitClickListener lets the
 * sensor choose between the two portrait directions.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.content.pm.ActivityInfo;
import android.view.View;

final class PortraitClickListener implements View.OnClickListener {
    final PersonalVideoControls owner;

    PortraitClickListener(PersonalVideoControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
