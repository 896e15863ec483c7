/*
 * Smooth-scrolls the indicator so the given tab sits centred on screen, then clears the
 * indicator's scrollRunnable field.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

final class ScrollToTabRunnable implements Runnable {

    final TabPageIndicator indicator;
    final View tabView;

    ScrollToTabRunnable(TabPageIndicator indicator, View tabView) {
        this.indicator = indicator;
        this.tabView = tabView;
    }

    public final void run() {
        // Example: left 500, width 200, screenWidth 1080 gives 500 - (1080 - 200) / 2 = 500 - 440
        // = 60.
        int scrollPos = tabView.getLeft()
                - (indicator.screenWidth - tabView.getWidth()) / 2;
        indicator.smoothScrollTo(scrollPos, 0);
        indicator.scrollRunnable = null;
    }
}
