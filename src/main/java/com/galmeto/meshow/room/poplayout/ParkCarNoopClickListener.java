/*
 * Click handler with an empty body: clicks on the view it is attached to trigger nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class ParkCarNoopClickListener implements View.OnClickListener {

    final ParkCarListener owner;

    ParkCarNoopClickListener(ParkCarListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
