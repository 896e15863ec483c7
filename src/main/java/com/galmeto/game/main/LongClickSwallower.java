/*
 * Consumes every long click it receives, so the view to which it is attached treats the gesture as
 * already handled.
 */
package com.galmeto.game.main;

import android.view.View;

/** Swallows long clicks on the web view. */
class LongClickSwallower implements View.OnLongClickListener {

    final com.galmeto.game.main.ActionWebview activity;

    LongClickSwallower(ActionWebview activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the event consumed; false would let the view's default long-press
        // handling run.
        return true;
    }
}
