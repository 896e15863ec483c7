/*
 * Keeps the pop's dot row and selectedPage in step with the pager. On a page change it moves the
 * highlight from the old dot to the new one, stores the new index and tells the pager adapter its
 * data changed. The scroll callbacks do nothing.
 */
package com.galmeto.game.room.gift;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftPopPageListener implements ViewPager.OnPageChangeListener {
    final GiftPop pop;

    GiftPopPageListener(final GiftPop pop) {
        this.pop = pop;
    }

    @Override
    public final void onPageScrolled(final int position, final float offset, final int pixel) {
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageSelected(final int desIdx) {
        DebugLog.logInfo("GiftPop", "onPageSelected:" + desIdx);

        final int curIdx = pop.selectedPage;
        DebugLog.logInfo("GiftPop", "curIdx:" + curIdx + " ==>onPageSelected:" + desIdx);
        if (desIdx != curIdx) {
            final int idxLayoutSize = pop.pageIndicator.getChildCount();
            // Dots are only touched when both indices exist in the row. Otherwise the sizes are
            // logged and selectedPage still moves, so updatePageIndicator later highlights the
            // right dot.
            if (desIdx < idxLayoutSize && curIdx < idxLayoutSize) {
                final ImageView oldDot = (ImageView) pop.pageIndicator.getChildAt(curIdx);
                final ImageView newDot = (ImageView) pop.pageIndicator.getChildAt(desIdx);
                oldDot.setImageResource(ResourceIds.DrawableRes.popDotNormal);
                newDot.setImageResource(ResourceIds.DrawableRes.popDotSelected);
            } else {
                DebugLog.logError("GiftPop", "idxLayoutSize:" + idxLayoutSize);
                DebugLog.logError("GiftPop", "desIdx:" + desIdx);
                DebugLog.logError("GiftPop", "curIdx:" + curIdx);
            }
            pop.selectedPage = desIdx;
            // This notifies the pager adapter, not the grid adapters, so gift cells are not
            // rebound here.
            pop.viewPager.getAdapter().notifyDataSetChanged();
        }
    }
}
