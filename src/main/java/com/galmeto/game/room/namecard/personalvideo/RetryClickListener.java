/*
 * Turns a click into an onSurfaceClick on the PersonalVideo's activeController; nothing happens
 * when no controller is set.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final PersonalVideo video;

    RetryClickListener(PersonalVideo video) {
        this.video = video;
    }

    @Override
    public final void onClick(View v) {
        if (video.activeController != null) video.activeController.onSurfaceClick();
    }
}
