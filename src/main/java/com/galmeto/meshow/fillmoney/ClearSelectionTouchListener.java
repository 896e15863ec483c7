/*
 * Turns off the owning NumberItemAdapter's highlight flag whenever the attached view is touched,
 * without consuming the touch.
 */
package com.galmeto.meshow.fillmoney;

import android.view.MotionEvent;
import android.view.View;

final class ClearSelectionTouchListener implements View.OnTouchListener {
    final NumberItemAdapter owner;

    ClearSelectionTouchListener(final NumberItemAdapter _owner) {
        this.owner = _owner;
    }

    /**
     * Turns off item highlighting when the view is touched
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        owner.highlightEnabled = false;
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs after the flag is cleared.
        return false;
    }
}
