/*
 * Click handler with an empty body: clicks on the view it is attached to trigger nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class ParkPopupNoopClickListener implements View.OnClickListener {

    final ParkPopup owner;

    ParkPopupNoopClickListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
