/*
 * Retry listener installed by RankHandler for the no-data or no-network state; a tap reruns
 * loadRankData.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class ReloadOnEmptyListener implements View.OnClickListener {
    final RankHandler rankHandler;

    ReloadOnEmptyListener(RankHandler rankHandler) {
        this.rankHandler = rankHandler;
    }

    @Override
    public final void onClick(View v) {
        rankHandler.rankActivity.loadRankData();
    }
}
