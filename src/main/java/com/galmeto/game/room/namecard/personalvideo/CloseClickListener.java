/*
 * Finishes the panel's activity on click, closing the whole screen and not just the panel.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final PersonalVideoPanel owner;

    CloseClickListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.finish();
    }
}
