/*
 * Forwards the position of a tapped row in the option popup's list to the popup's listener, and
 * does nothing when no listener is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

final class OptionPopupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final OptionPopup holder;

    OptionPopupItemClickListener(OptionPopup holder) {
        this.holder = holder;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (holder.listener != null) {
            holder.listener.onItemSelected(position);
        }
    }
}
