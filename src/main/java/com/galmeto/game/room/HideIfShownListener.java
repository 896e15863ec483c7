/*
 * Click listener that closes the count list if it is open and otherwise does nothing;
 * ToggleVisibilityListener is the one that opens it.
 */
package com.galmeto.game.room;

import android.view.View;

final class HideIfShownListener implements View.OnClickListener {
    final HDVideoGiftLayout layout;

    HideIfShownListener(HDVideoGiftLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {

        if (layout.countList.getVisibility() == View.VISIBLE) {
            layout.countList.setVisibility(View.GONE);
        }
    }
}
