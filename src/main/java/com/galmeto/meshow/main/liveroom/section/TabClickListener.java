/*
 * Turns a tab click into a page change: the clicked view must be a TabPageIndicator.TabView, and
 * its position becomes the pager's current item.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

final class TabClickListener implements View.OnClickListener {

    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator indicator) {
        this.indicator = indicator;
    }

    public final void onClick(View v) {
        TabPageIndicator.TabView tabView = (TabPageIndicator.TabView) v;
        final int newSelected = tabView.getPosition();
        this.indicator.viewPager.setCurrentItem(newSelected);
    }
}
