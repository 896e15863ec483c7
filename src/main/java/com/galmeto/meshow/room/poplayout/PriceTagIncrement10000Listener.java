/*
 * Adds 10000 to the Integer price tag of the view and shows the new value followed by the
 * localized price unit.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.ResourceIds;

final class PriceTagIncrement10000Listener implements View.OnClickListener {

    final ParkPopup.PriceAdapter owner;

    final TextView priceView;

    PriceTagIncrement10000Listener(ParkPopup.PriceAdapter adapter, TextView view) {
        this.owner = adapter;
        this.priceView = view;
    }

    @Override
    public final void onClick(View view) {
        // The text is written before the tag, but both use the same sum; e.g. 3000 becomes 13000.
        // Without an Integer tag the view is left unchanged.
        if (priceView.getTag() != null && priceView.getTag() instanceof Integer) {
            int i = ((Integer) priceView.getTag()).intValue() + 10000;
            priceView.setText(i + owner.owner.context.getString(ResourceIds.StringIds.priceUnit));
            priceView.setTag(Integer.valueOf(i));
        }
    }
}
