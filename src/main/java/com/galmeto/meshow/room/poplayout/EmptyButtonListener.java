/*
 * Forwards a click on the popup's empty-state button to its OnActionListener, when one is set, as
 * action type 2 with value 0.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class EmptyButtonListener implements View.OnClickListener {
    final GoldMatchPopup owner;

    EmptyButtonListener(final GoldMatchPopup popup) {
        owner = popup;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null)
        owner.listener.onAction(2, 0L);
    }
}
