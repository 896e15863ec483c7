/*
 * Runs when a popup closes. If message 800 is still pending and the resend layout exists, the
 * layout is shown and fades out, and DismissAnimationListener blocks taps on it during the fade.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.GiftPopContent;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AbstractRoomFragment host;

    PopupDismissListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onDismiss() {
        if (host.mHandler.hasMessages(800) && host.mGiftResendLayout != null) {
            host.mGiftResendLayout.setVisibility(View.VISIBLE);
            host.mGiftResendLayout.clearAnimation();
            host.mGiftResendLayout.startAnimation(host.mFadeOutAnim);
            host.mFadeOutAnim.setAnimationListener(new DismissAnimationListener(this));
        }

        // Input is unlocked, and the delayed tip posted, only when the manager's current popup is
        // a GiftPopContent.
        if (host.mPopupManager.getContent() instanceof GiftPopContent) {
            host.mInputLocked = false;
            host.postDelayedTip();
        }
    }
}
