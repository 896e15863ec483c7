/*
 * On click, resets the video surface, applies its URL and prepares it. Only when prepare succeeds
 * is showView made visible and hideView removed, so a failed prepare leaves both views as they
 * were.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

final class ShowCardClickListener implements View.OnClickListener {
    final PersonalVideo video;
    final View showView;
    final View hideView;

    ShowCardClickListener(PersonalVideo video, View showView, View hideView) {
        this.video = video;
        this.showView = showView;
        this.hideView = hideView;
    }

    @Override
    public final void onClick(View v) {
        video.videoSurface.reset();
        video.videoSurface.applyUrl();
        if (video.videoSurface.prepare()) {
            showView.setVisibility(View.VISIBLE);
            hideView.setVisibility(View.GONE);
        }
    }
}
