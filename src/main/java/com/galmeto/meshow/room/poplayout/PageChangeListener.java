/*
 * Keeps the indicator stored in the pager's tag in step with page switches. The index wraps by
 * pageCount, so index 7 with 3 pages selects position 1, and a pageCount of 0 skips the update.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.widget.CustomViewPager;

final class PageChangeListener implements CustomViewPager.OnPageSwitchListener {
    final ParkPopup owner;

    PageChangeListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSwitched(CustomViewPager pager, int index) {
        if (owner.pageCount != 0) {
            ((CustomIndicator) pager.getTag()).selectPosition(index % owner.pageCount);
        }
    }
}
