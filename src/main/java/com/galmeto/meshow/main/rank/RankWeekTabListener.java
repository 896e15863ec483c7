/*
 * Clicks select time tab 1 on the held rank activity; the clicked view argument is not used.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class RankWeekTabListener implements View.OnClickListener {
    final RankActivity rankActivity;

    RankWeekTabListener(RankActivity activity) {
        rankActivity = activity;
    }

    @Override
    public void onClick(View view) {
        rankActivity.selectTimeTab(1);
    }
}
