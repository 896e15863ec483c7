/*
 * Click handler for one row of an OptionListPopup. It passes the row's position to the popup's
 * listener and does nothing when no listener is set.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

final class OptionItemClickListener implements View.OnClickListener {
    final OptionListPopup popup;
    final int position;

    OptionItemClickListener(OptionListPopup popup, int position) {
        this.popup = popup;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // popup.listener is read at click time, so a listener set or cleared after the row was
        // built still applies.
        if (popup.listener != null) {
            popup.listener.onOptionSelected(position);
        }
    }
}
