/*
 * Click listener that calls the owning ParkPopup's callback onAction and ignores the click while
 * no callback is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class CallbackClickListener implements View.OnClickListener {
    final ParkPopup owner;

    CallbackClickListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onAction();
        }
    }
}
