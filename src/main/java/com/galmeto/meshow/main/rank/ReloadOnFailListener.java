/*
 * Retry listener installed by RankHandler after a failed load; a tap reruns the activity's
 * loadRankData.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class ReloadOnFailListener implements View.OnClickListener {
    final RankHandler rankHandler;

    ReloadOnFailListener(RankHandler rankHandler) {
        this.rankHandler = rankHandler;
    }

    @Override
    public final void onClick(View v) {
        rankHandler.rankActivity.loadRankData();
    }
}
