/*
 * Raises the price held as an Integer tag on the label by 10000 and rewrites the label as that
 * number followed by the localized price unit.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.ResourceIds;

final class ParkCarTagIncrement10000Listener implements View.OnClickListener {

    final ParkCarListener owner;

    final TextView label;

    ParkCarTagIncrement10000Listener(ParkCarListener owner, TextView view) {
        this.owner = owner;
        label = view;
    }

    @Override
    public final void onClick(View view) {
        // The number lives in the tag, not the text, so the tag is what gets incremented; e.g. a
        // tag of 2500 becomes 12500 and the label shows 12500 plus the unit.
        if (label.getTag() != null && label.getTag() instanceof Integer) {
            int value = ((Integer) label.getTag()).intValue() + 10000;
            label.setTag(Integer.valueOf(value));
            label.setText(value + owner.owner.context.getString(ResourceIds.StringIds.priceUnit));
        }
    }
}
