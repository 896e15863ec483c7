/*
 * When the rank type popup closes, rotates the title arrow from -180 back to 0 degrees without
 * masking, and removes the shade view if its child index is above zero.
 */
package com.galmeto.meshow.main.rank;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final RankActivity rankActivity;

    PopupDismissListener(RankActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public final void onDismiss() {
        rankActivity.rotateTitleArrow(-180.0F, 0.0F, false);
        if(rankActivity.listParent.indexOfChild(rankActivity.shadeView) > 0) {
            rankActivity.listParent.removeView(rankActivity.shadeView);
        }
    }
}
