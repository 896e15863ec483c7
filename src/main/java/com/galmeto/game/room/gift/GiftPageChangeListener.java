/*
 * Keeps the dot row under the gift pager in step with the visible page. On each page change it
 * dims the dot at the old index and lights the dot at the new one. It then stores the new index in
 * GiftPopup.currentPage, which resetIndicator also reads.
 */
package com.galmeto.game.room.gift;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
    final GiftPopup popup;

    GiftPageChangeListener(GiftPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        DebugLog.logInfo("GiftHoriPop", "onPageSelected:" + position);
        int curIdx = popup.currentPage;
        DebugLog.logInfo("GiftHoriPop", "curIdx:" + curIdx + " ==>onPageSelected:" + position);
        if (position != curIdx) {
            int idxLayoutSize = popup.pageIndicator.getChildCount();
            // Dots are swapped only when both indexes have a child in the indicator; otherwise the
            // sizes are logged, for example 2 dots with position 3.
            if(position<idxLayoutSize && curIdx<idxLayoutSize){
                ImageView oldDot = (ImageView) popup.pageIndicator.getChildAt(curIdx);
                ImageView newDot = (ImageView) popup.pageIndicator.getChildAt(position);
                oldDot.setImageResource(ResourceIds.DrawableRes.page_dot_normal);
                newDot.setImageResource(ResourceIds.DrawableRes.page_dot_selected);
            }else{
                DebugLog.logError("GiftHoriPop", "idxLayoutSize:" + idxLayoutSize);
                DebugLog.logError("GiftHoriPop", "desIdx:" + position);
                DebugLog.logError("GiftHoriPop", "curIdx:" + curIdx);
            }
            // The index is updated even when the dots could not be swapped, so the next change
            // compares against the page actually shown.
            popup.currentPage = position;
        }
    }
}
