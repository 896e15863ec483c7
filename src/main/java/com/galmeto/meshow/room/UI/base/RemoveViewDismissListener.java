package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.kkcommon.popup.ShareSheetPopup;

final class RemoveViewDismissListener implements PopupWindow.OnDismissListener {
    final AbstractRoomFragment host;

    RemoveViewDismissListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onDismiss() {
        // The cover is removed on every dismiss. Input unlocks only when the current popup is a
        // ShareSheetPopup.
        host.mRootLayout.removeView(host.mWatermarkCover);
        if (host.mPopupManager.getContent() instanceof ShareSheetPopup) {
            host.mInputLocked = false;
            host.postDelayedTip();
        }
    }
}
