/*
 * When the popup window it is attached to closes, clears the fragment's gift-sending flag and logs
 * it, so a dismissal by any route ends the sending state.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.kkcommon.util.DebugLog;

final class GiftSendDismissListener implements PopupWindow.OnDismissListener {

    final AbstractRoomFragment.MainHandler holder;

    final AbstractRoomFragment panel;

    GiftSendDismissListener(AbstractRoomFragment.MainHandler holder, AbstractRoomFragment r) {
        this.holder = holder;
        this.panel = r;
    }

    @Override
    public final void onDismiss() {
        panel.setGiftSending(false);
        DebugLog
                .logDebug(AbstractRoomFragment.TAG,
                        "=========== isGiftSending false 4 ");
    }
}
