/*
 * Selects week sub-tab 1 on the activity, which highlights preWeekStarText and slides the week
 * indicator to the second half of the screen.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class PreWeekStarClickListener implements View.OnClickListener {
    final RankActivity rankActivity;

    PreWeekStarClickListener(RankActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public final void onClick(View v) {
        rankActivity.selectWeekSubTab(1);
    }
}
