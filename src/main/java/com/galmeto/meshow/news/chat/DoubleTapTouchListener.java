/*
 * Detects two presses on a text bubble close together and passes the bubble's text to the owner's
 * copy callback.
 */
package com.galmeto.meshow.news.chat;

import android.view.MotionEvent;
import android.view.View;

final class DoubleTapTouchListener implements View.OnTouchListener {
    private long lastClickTime;
    final ChatItemTxtLeft owner;

    DoubleTapTouchListener(ChatItemTxtLeft owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if ((this.owner.chatCallback != null) && (this.owner.textView != null)) {
                // a second press within 300 ms of the first counts as a double tap
                long now = System.currentTimeMillis();
                // Presses at 1000 ms and 1200 ms copy and reset the time to 0, so a third press at
                // 1250 ms counts as a new first press. A gap of exactly 300 ms still copies.
                if (now - this.lastClickTime > 300L) {
                    this.lastClickTime = now;
                    break;
                }
                this.lastClickTime = 0L;
                this.owner.chatCallback.onCopy(this.owner.textView.getText());
            }
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the click and long-click listeners still
        // receive it.
        return false;
    }
}
