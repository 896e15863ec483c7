/*
 * Click handler whose onClick ignores both the click and its dialog, so the view consumes taps
 * without effect.
 */
package com.galmeto.game.room.widget;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final UserCardDialog panel;

    NoOpClickListener(UserCardDialog dialog) {
        this.panel = dialog;
    }

    @Override
    public final void onClick(View v) {
    }
}
