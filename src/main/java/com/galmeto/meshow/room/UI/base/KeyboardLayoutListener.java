/*
 * Watches layout passes of the host's root layout to track the soft keyboard. Each pass derives a
 * keyboard height from how much shorter the layout is than the screen, posts message 819 when that
 * height changes, and flips mKeyboardShown when the layout crosses 80% of the screen height. That
 * flip drives the chat bar, tip scheduling and messages 792 and 793.
 */
package com.galmeto.meshow.room.UI.base;

import android.os.Message;
import android.view.ViewTreeObserver;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AbstractRoomFragment host;

    KeyboardLayoutListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        if (host.mHandler != null && host.isRoomActive()) {
            host.mRootLayout.getWindowVisibleDisplayFrame(host.mTempRect);
            int layoutHeight = host.mRootLayout.getHeight();
            int heightDiff = StoragePaths.screenLongSide - layoutHeight;

            // The new height is compared with the stored one before it is overwritten below, so
            // 819 fires only on a change. Removing it first keeps at most one pending copy.
            if (heightDiff - CommonUtil.getStatusBarHeight(host.getRoomActivity())
                    - CommonUtil.getNavigationBarHeight(host.getRoomActivity()) != host.mKeyboardHeight
                    && host.mContentLayout != null) {
                host.mHandler.removeMessages(819);
                host.mHandler.sendEmptyMessage(819);
            }

            // Example: screenLongSide 1920, layout 1100, status bar 60 and no navigation bar give
            // 1920 - 1100 - 60 = 760. Since 1100 is below 1536, the shown branch runs.
            host.mKeyboardHeight = heightDiff
                    - CommonUtil.getStatusBarHeight(host.getRoomActivity())
                    - CommonUtil.getNavigationBarHeight(host.getRoomActivity());
            // A root layout shorter than 80% of the screen means the soft keyboard is open
            if (layoutHeight < StoragePaths.screenLongSide * 0.8) {
                // Passes that find the keyboard already open at the same height stop here, so the
                // chat and message 792 are not triggered again.
                if (host.mKeyboardShown && host.mKeyboardHeight == host.mLastKeyboardHeight) {
                    return;
                }

                host.mLastKeyboardHeight = host.mKeyboardHeight;
                host.mKeyboardShown = true;
                host.removeDelayedTip();
                if (host.mChatBarView != null) {
                    host.mChatBarView.showChat();
                }

                if (host.mContentLayout != null) {
                    Message msg = host.mHandler.obtainMessage(792);
                    msg.arg1 = 1;
                    msg.sendToTarget();
                }
            } else if (host.mKeyboardShown) {
                if (host.mContentLayout != null) {
                    host.mHandler.sendEmptyMessage(793);
                }

                host.mKeyboardShown = false;
                // Resetting this to 0 makes the next open count as new, even at the same height.
                host.mLastKeyboardHeight = 0;
                if (host.mChatBarView != null) {
                    if (host.mChatBarView.isEmoShowing()) {
                        host.mChatBarView.clearEmoFlag(false);
                    } else {
                        host.mChatBarView.hideChat();
                        host.postDelayedTip();
                    }
                }

                host.onKeyboardHidden(0);
            }
        }
    }
}
