/*
 * Click handler with an empty body: clicks on the view it is attached to trigger nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class PriceNoopClickListener implements View.OnClickListener {

    final ParkPopup.PriceAdapter owner;

    PriceNoopClickListener(ParkPopup.PriceAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(View view) {
    }
}
