/*
 * When the popup closes, removes mWatermarkCover from the root layout. Unlike
 * RemoveViewDismissListener, it changes no input or tip state.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

final class RemoveViewOnDismissListener implements PopupWindow.OnDismissListener {
    final AbstractRoomFragment host;

    RemoveViewOnDismissListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onDismiss() {
        host.mRootLayout.removeView(host.mWatermarkCover);
    }
}
