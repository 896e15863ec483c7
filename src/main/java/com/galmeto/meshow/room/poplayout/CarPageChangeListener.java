/*
 * Keeps the car selector pager's selectedIndex equal to the page the ViewPager reports as
 * selected, logging the old and new index. The scroll and scroll-state callbacks have empty
 * bodies.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.util.DebugLog;

final class CarPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final ParkPopup.CarSelectorPager owner;

    CarPageChangeListener(ParkPopup.CarSelectorPager carselectorpager) {
        owner = carselectorpager;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public final void onPageSelected(int i) {
        DebugLog.logVerbose("RoomCarSelector", (new StringBuilder()).append("onPageSelected:").append(i).toString());
        int j = owner.selectedIndex;
        DebugLog.logInfo("RoomCarSelector", (new StringBuilder()).append("curIdx:").append(j).append(" ==>onPageSelected:").append(i)
                .toString());
        // The field is written only when the index differs, so reselecting the current page
        // changes nothing.
        if (i != j)
            owner.selectedIndex = i;
    }
}
