/*
 * Click listener that flips the count list between VISIBLE and GONE; any state other than VISIBLE,
 * including INVISIBLE, opens it.
 */
package com.galmeto.game.room;

import android.view.View;

final class ToggleVisibilityListener implements View.OnClickListener {
    final HDVideoGiftLayout layout;

    ToggleVisibilityListener(HDVideoGiftLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (layout.countList.getVisibility() == View.VISIBLE) {
            layout.countList.setVisibility(View.GONE);
        } else {
            layout.countList.setVisibility(View.VISIBLE);
        }
    }
}
