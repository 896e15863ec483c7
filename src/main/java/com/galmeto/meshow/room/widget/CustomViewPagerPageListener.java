/*
 * Forwards each page selection from a ViewPager to the owning CustomViewPager's
 * pageChangeListener, passing the pager and the new position; scroll and scroll-state callbacks
 * are ignored.
 */
package com.galmeto.meshow.room.widget;

import android.support.v4.view.ViewPager;

final class CustomViewPagerPageListener implements ViewPager.OnPageChangeListener {

    final CustomViewPager pager;

    CustomViewPagerPageListener(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrollStateChanged(int state) { /* blank */ }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* blank */ }

    @Override
    public final void onPageSelected(int position) {
        // pageChangeListener is read with no null check, so it must be set before any page is
        // selected.
        this.pager.pageChangeListener.onPageSwitched(pager, position);
    }
}
