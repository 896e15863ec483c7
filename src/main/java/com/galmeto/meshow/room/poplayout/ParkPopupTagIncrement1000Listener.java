/*
 * Adds 1000 to the price kept as the view's Integer tag and shows the new value followed by the
 * localized price unit.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.ResourceIds;

final class ParkPopupTagIncrement1000Listener implements View.OnClickListener {

    final ParkPopup owner;

    final TextView priceView;

    ParkPopupTagIncrement1000Listener(ParkPopup owner, TextView view) {
        this.owner = owner;
        priceView = view;
    }

    @Override
    public final void onClick(View view) {
        // The tag holds the number and the text only displays it; e.g. a tag of 500 becomes 1500.
        // With no Integer tag the view is left unchanged.
        if (priceView.getTag() != null && priceView.getTag() instanceof Integer) {
            int i = ((Integer) priceView.getTag()).intValue() + 1000;
            priceView.setTag(Integer.valueOf(i));
            priceView.setText(i + owner.context.getString(ResourceIds.StringIds.priceUnit));
        }
    }
}
