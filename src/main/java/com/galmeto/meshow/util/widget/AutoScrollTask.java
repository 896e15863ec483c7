package com.galmeto.meshow.util.widget;

/** 自动滚动 */
final class AutoScrollTask implements Runnable {
    final CustomViewPager pager;

    AutoScrollTask(CustomViewPager pager) {
        this.pager = pager;
    }

    /**
     * Wraps from page pageCount - 1 to 0. After maxLoops steps, both counters reset and it stops
     * reposting.
     */
    public final void run() {
        if (pager.loopCount < pager.maxLoops) {
            if (pager.getCurrentItem() == pager.pageCount - 1) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
            // Removing the task before reposting keeps a single pending copy.
            pager.stopAutoScroll();
            pager.handler.postDelayed(this, pager.intervalMillis);
            pager.loopCount = pager.loopCount + 1;
        } else {
            pager.maxLoops = 0;
            pager.loopCount = 0;
        }
    }
}
