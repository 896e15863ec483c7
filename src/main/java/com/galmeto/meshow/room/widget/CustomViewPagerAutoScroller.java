package com.galmeto.meshow.room.widget;

/**
 * Advances the pager one page per switchInterval, at most maxSwitches times.
 */
final class CustomViewPagerAutoScroller implements Runnable {

    final CustomViewPager pager;

    CustomViewPagerAutoScroller(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void run() {
        if (this.pager.switchCount < this.pager.maxSwitches) {
            // startPage - 1 is treated as the last page, so the next switch wraps to page 0.
            if (this.pager.getCurrentItem() == this.pager.startPage - 1) {
                this.pager.setCurrentItem(0); // Wrap around to the first page.
            } else {
                this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
            }
            this.pager.stopAutoSwitch();
            this.pager.switchHandler.postDelayed(this, this.pager.switchInterval);
            // Counted after reposting, so switchCount equals the number of switches made.
            this.pager.switchCount += 1;
        } else {
            // After maxSwitches the pager stops switching and its auto switch is turned off.
            this.pager.stopAutoSwitch();
            this.pager.disableAutoSwitch(true);
        }
    }
}
