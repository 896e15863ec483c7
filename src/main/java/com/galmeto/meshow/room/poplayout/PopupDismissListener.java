/*
 * Dismiss listener that CarItemClickListener sets on the tip popup; it holds that listener and its
 * onDismiss body is empty.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CarItemClickListener owner;

    PopupDismissListener(CarItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
    }
}
