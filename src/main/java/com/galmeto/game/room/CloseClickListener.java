/*
 * Click handler that hides the soft keyboard, when the input method is active and some view holds
 * focus, and then finishes the given activity.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CloseClickListener implements View.OnClickListener {
    final RoomActivities activity;
    CloseClickListener(RoomActivities activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final View focus = activity.getCurrentFocus();
        // The window token comes from the focused view, so with no focused view there is no window
        // to hide the keyboard from.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        activity.finish();
    }
}
