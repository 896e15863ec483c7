/*
 * Closes the owning RankActivity by calling finish when the bound view is tapped.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final RankActivity rankActivity;

    FinishClickListener(RankActivity rankActivity) {
        this.rankActivity = rankActivity;
    }

    @Override
    public final void onClick(View v) {
        rankActivity.finish();
    }
}
