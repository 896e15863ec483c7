/*
 * Forwards a click on a MeShowPreciousBox view to the box's listener as onBoxClick, and ignores
 * the click while that listener is null.
 */
package com.galmeto.meshow.room.precious;

import android.view.View;

final class MeShowPreciousBoxClickListener implements View.OnClickListener {
    MeShowPreciousBoxClickListener(MeShowPreciousBox box) {
        this.box = box;
    }

    final MeShowPreciousBox box;

    @Override
    public final void onClick(View v) {
        if (this.box.listener != null) {
            this.box.listener.onBoxClick();
        }
    }
}
