/*
 * Centres mTabIndicator under one of four tabs chosen by position, with 0 and any unknown value
 * using the first tab. It reads the tab's on-screen x and width and writes the indicator's left
 * margin; nothing changes when the chosen tab view is null.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;

final class ViewAlignRunnable implements Runnable {
    final AbstractRoomFragment host;
    final int position;

    ViewAlignRunnable(AbstractRoomFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        View anchor;
        switch (position) {
            case 0:
            default:
                anchor = host.mTabFirst;
                break;
            case 1:
                anchor = host.mTabSecond;
                break;
            case 2:
                anchor = host.mTabMember;
                break;
            case 3:
                anchor = host.mTabFourth;
                break;
        }

        if (anchor != null) {
            anchor.getLocationOnScreen(location);
            int anchorX = location[0];
            int anchorWidth = anchor.getWidth();
            // Before layout the tab has no width yet, so estimate it from the screen width
            int tabWidth = anchorWidth == 0
                    ? (StoragePaths.screenShortSide - CommonUtil.dpToPx(host.getRoomActivity(), 70.0F)) / 4
                    : anchorWidth;
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) host.mTabIndicator.getLayoutParams();
            // Example: a tab at x 100, 217 wide, with a 60-wide indicator gives 100 + (217 - 60) /
            // 2 = 178, using integer division.
            layoutParams.leftMargin = anchorX + (tabWidth - layoutParams.width) / 2;
            host.mTabIndicator.setLayoutParams(layoutParams);
        }
    }
}
