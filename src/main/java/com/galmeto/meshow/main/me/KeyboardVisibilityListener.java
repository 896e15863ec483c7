/*
 * Shows the input cursor only while the soft keyboard appears open, judged by how much of the root
 * view's height the visible window frame has lost.
 */
package com.galmeto.meshow.main.me;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveActivity activity;

    KeyboardVisibilityListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        activity.contentInput.getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.contentInput.getRootView().getHeight();
        // Root height minus visible frame height, both in pixels: a 1920-pixel root with a
        // 1000-pixel visible frame gives 920, which is over 100, so the cursor is shown.
        int heightDiff = screenHeight - (r.bottom - r.top);
        if (heightDiff > 100) {
            activity.contentInput.setCursorVisible(true);
        } else {
            activity.contentInput.setCursorVisible(false);
        }
    }
}
