/*
 * Clicks select time tab 3 on the held rank activity; the sibling time tab listeners use 0, 1 and
 * 2.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class RankAllTabListener implements View.OnClickListener {
    final RankActivity rankActivity;

    RankAllTabListener(RankActivity activity) {
        rankActivity = activity;
    }

    @Override
    public void onClick(View view) {
        rankActivity.selectTimeTab(3);
    }
}
