/*
 * One-shot pre-draw hook that records the footer's measured height in the controller. It marks the
 * layout ready once both the header and footer heights are known.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.ViewTreeObserver;

final class FooterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ScrollHeaderController controller;

    FooterPreDrawListener(ScrollHeaderController controller) {
        this.controller = controller;
    }

    public final boolean onPreDraw() {
        this.controller.footerView.getViewTreeObserver().removeOnPreDrawListener(this);
        this.controller.footerHeight = (float) this.controller.footerView.getMeasuredHeight();
        if (this.controller.footerHeight > 0 && this.controller.headerHeight > 0) {
            this.controller.layoutReady = true;
        }
        // Returning false cancels this draw pass.
        return false;
    }
}
