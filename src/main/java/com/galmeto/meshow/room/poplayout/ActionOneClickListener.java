/*
 * Click listener for GuardBuyPopup's close button; it forwards action 1 to the popup's listener
 * and does nothing when no listener is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class ActionOneClickListener implements View.OnClickListener {
    final GuardBuyPopup owner;

    ActionOneClickListener(GuardBuyPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.listener != null) {
            this.owner.listener.onPopupAction(1, 0, null);
        }
    }
}
