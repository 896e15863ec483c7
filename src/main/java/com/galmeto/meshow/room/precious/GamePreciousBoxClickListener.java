/*
 * Forwards a click on a GamePreciousBox view to the box's listener as onBoxClick, and ignores the
 * click while that listener is null.
 */
package com.galmeto.meshow.room.precious;

import android.view.View;

final class GamePreciousBoxClickListener implements View.OnClickListener {
    GamePreciousBoxClickListener(GamePreciousBox box) {
        this.box = box;
    }

    final GamePreciousBox box;

    @Override
    public final void onClick(View v) {
        if (this.box.listener != null) {
            this.box.listener.onBoxClick();
        }
    }
}
