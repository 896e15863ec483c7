/*
 * One-shot pre-draw hook that records the header's measured height and pushes the content view
 * down by that height. It marks the layout ready once the footer height is also known.
 */
package com.galmeto.meshow.main.liveroom;

import android.util.Log;
import android.view.ViewTreeObserver;

final class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ScrollHeaderController controller;

    HeaderPreDrawListener(ScrollHeaderController controller) {
        this.controller = controller;
    }

    public final boolean onPreDraw() {
        // Removed first, so the measurement runs only on the first pass.
        this.controller.headerView.getViewTreeObserver().removeOnPreDrawListener(this);
        this.controller.headerHeight = (float) this.controller.headerView.getMeasuredHeight();
        Log.d(this.controller.tag, "GETHEIGHT > mHeaderView onpreDraw");
        this.controller.setContentTopMargin(this.controller.headerHeight);
        this.controller.headerView.postInvalidate();
        if (this.controller.footerHeight > 0 && this.controller.headerHeight > 0) {
            this.controller.layoutReady = true;
        }
        // Returning false skips this pass, so the next one draws with the new content margin.
        return false;
    }
}
