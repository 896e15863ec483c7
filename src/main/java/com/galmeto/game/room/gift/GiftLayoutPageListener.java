/*
 * Moves the highlighted dot in a layout's index row when its pager lands on another page, and
 * records that page as the layout's current one. Only onPageSelected does work; the two scroll
 * callbacks are empty.
 */
package com.galmeto.game.room.gift;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftLayoutPageListener implements ViewPager.OnPageChangeListener {
    final GiftLayout layout;

    GiftLayoutPageListener(final GiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onPageScrolled(final int position, final float offset, final int pixel) {
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageSelected(final int desIdx) {
        DebugLog.logInfo("GiftLayout", "onPageSelected:" + desIdx);

        final int curIdx = layout.currentPage;
        DebugLog.logInfo("GiftLayout", "curIdx:" + curIdx + " ==>onPageSelected:" + desIdx);
        if (desIdx != curIdx) {
            final int idxLayoutSize = layout.indexLayout.getChildCount();
            // Both indices must have a dot. If the row is shorter, e.g. 2 dots while moving from
            // page 1 to page 2, the dots are left as they are and only the sizes are logged.
            if (desIdx < idxLayoutSize && curIdx < idxLayoutSize) {
                final ImageView oldDot = (ImageView) layout.indexLayout.getChildAt(curIdx);
                final ImageView newDot = (ImageView) layout.indexLayout.getChildAt(desIdx);
                oldDot.setImageResource(ResourceIds.DrawableRes.layoutDotNormal);
                newDot.setImageResource(ResourceIds.DrawableRes.layoutDotSelected);
            } else {
                DebugLog.logError("GiftLayout", "idxLayoutSize:" + idxLayoutSize);
                DebugLog.logError("GiftLayout", "desIdx:" + desIdx);
                DebugLog.logError("GiftLayout", "curIdx:" + curIdx);
            }
            // This is updated even when the dots were skipped, so the next move compares against
            // the page actually shown.
            layout.currentPage = desIdx;
        }
    }
}
