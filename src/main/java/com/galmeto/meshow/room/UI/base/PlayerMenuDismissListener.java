package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.GuardBuyPopup;

final class PlayerMenuDismissListener implements PopupWindow.OnDismissListener {
    final AbstractRoomFragment host;

    PlayerMenuDismissListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onDismiss() {
        if (host.mGuardPopup != null) {
            GuardBuyPopup guardPopup = host.mGuardPopup;
        }

        // Input unlocks and the delayed tip is posted only when the current popup is a GuardBuyPopup.
        if (host.mPopupManager.getContent() instanceof GuardBuyPopup) {
            host.mInputLocked = false;
            host.postDelayedTip();
        }
    }
}
