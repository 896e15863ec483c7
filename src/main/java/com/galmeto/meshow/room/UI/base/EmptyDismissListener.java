/*
 * Dismiss listener that does nothing. GiftSendCallback installs it on the popup manager right
 * before a dismiss.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

final class EmptyDismissListener implements PopupWindow.OnDismissListener {
    final GiftSendCallback parent;

    EmptyDismissListener(GiftSendCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
    }
}
