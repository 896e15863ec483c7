/*
 * Forwards a click on the popup's header button to its OnActionListener, when one is set, as
 * action type 1 with value 0.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class HeaderButtonListener implements View.OnClickListener {
    final GoldMatchPopup owner;

    HeaderButtonListener (final GoldMatchPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null)
        owner.listener.onAction(1, 0L);
    }

}
