/*
 * Switches the room view between mode 0 and any other mode, storing the mode in mLiveStatus first.
 * Mode 0 shows the background image and hides the watermark and the tab animation icon. Other
 * modes hide the image and show the watermark with its logo animation.
 */
package com.galmeto.meshow.room.UI.base;

import android.os.Message;
import android.view.View;

final class ModeSwitchRunnable implements Runnable {
    final AbstractRoomFragment host;
    final int mode;

    ModeSwitchRunnable(AbstractRoomFragment host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void run() {
        host.mLiveStatus = mode;
        if (mode == 0) {
            host.mBackgroundImage.setVisibility(View.VISIBLE);
            host.mWatermarkView.setVisibility(View.GONE);
            if (host.mTabAnimation != null) {
                host.mTabAnimation.stop();
            }
            host.mTabAnimIcon.setVisibility(View.GONE);
        } else {
            host.mBackgroundImage.setVisibility(View.GONE);
            host.mWatermarkView.setVisibility(View.VISIBLE);
            host.mWatermarkView.startLogoAnimation();
            // Only when isUserLoggedIn is true: it adds the guest private chat message and, unless
            // tab 1 is current, sends message 16.
            if (host.isUserLoggedIn()) {
                host.mPrivateProcesser.addGuestPrivateChatMessage();
                if (host.mCurrentTab != 1) {
                    Message msg = host.mHandler.obtainMessage(16);
                    host.mHandler.sendMessage(msg);
                }
            }
        }
    }
}
