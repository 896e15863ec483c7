/*
 * Routes each click to the held rank activity, choosing week sub-tab 0; the clicked view is not
 * used.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class NowWeekStarClickListener implements View.OnClickListener {
    final RankActivity rankActivity;

    NowWeekStarClickListener(RankActivity activity) {
        rankActivity = activity;
    }

    @Override
    public void onClick(View view) {
        rankActivity.selectWeekSubTab(0);
    }
}
