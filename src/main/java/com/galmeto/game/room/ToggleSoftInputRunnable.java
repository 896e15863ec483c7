/*
 * Runnable that toggles the soft keyboard through InputMethodManager when run, and does nothing if
 * the service is unavailable.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ToggleSoftInputRunnable implements Runnable {
    final HotWordsPanel room;

    ToggleSoftInputRunnable(HotWordsPanel room) {
        this.room = room;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) room.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A toggle shows a hidden keyboard or hides a visible one, so the effect depends on
            // the keyboard's state at run time.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
