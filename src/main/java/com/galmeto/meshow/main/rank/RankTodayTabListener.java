/*
 * Clicks select time tab 0 on the held rank activity, the lowest index among the sibling time tab
 * listeners.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class RankTodayTabListener implements View.OnClickListener {
    final RankActivity rankActivity;

    RankTodayTabListener(RankActivity activity) {
        rankActivity = activity;
    }

    @Override
    public void onClick(View view) {
        rankActivity.selectTimeTab(0);
    }
}
