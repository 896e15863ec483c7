/*
 * Shared click listener for six views in GuardBuyPopup: the intro icon and text, privilege, rules,
 * detail and tab views. It sends action 2 when a listener is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class ActionTwoClickListener implements View.OnClickListener {
    final GuardBuyPopup owner;

    ActionTwoClickListener(GuardBuyPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onPopupAction(2, 0, null);
        }
    }
}
