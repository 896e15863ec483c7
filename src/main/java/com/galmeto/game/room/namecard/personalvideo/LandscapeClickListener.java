/*
 * Requests landscape orientation for the panel's activity on click; the rotation itself is then
 * carried out by the platform.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.content.pm.ActivityInfo;
import android.view.View;

final class LandscapeClickListener implements View.OnClickListener {
    final PersonalVideoPanel owner;

    LandscapeClickListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
