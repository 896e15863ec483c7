/*
 * Clicks select time tab 2 on the held rank activity, between the week listener's 1 and the
 * all-tab listener's 3.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class RankMonthTabListener implements View.OnClickListener {
    final RankActivity rankActivity;

    RankMonthTabListener(RankActivity activity) {
        rankActivity = activity;
    }

    @Override
    public void onClick(View view) {
        rankActivity.selectTimeTab(2);
    }
}
