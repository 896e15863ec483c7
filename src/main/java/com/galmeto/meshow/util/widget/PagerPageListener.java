package com.galmeto.meshow.util.widget;

import android.support.v4.view.ViewPager;

/** 滚动监听处理 */
final class PagerPageListener implements ViewPager.OnPageChangeListener {

    final CustomViewPager pager;

    PagerPageListener(CustomViewPager pager) {
        this.pager = pager;
    }

    /**
     * This listener is installed in CustomViewPager's constructor. None of its callbacks changes
     * pager state.
     */
    public final void onPageScrollStateChanged(int state) {
    }

    /*
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /*
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public final void onPageSelected(int position) {
    }
}
