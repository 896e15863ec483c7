package com.galmeto.meshow.main.rank;

import android.view.View;

/** The family rank's all-time tab. */
final class AllTabListener implements View.OnClickListener {
    final FamilyRankList list;

    AllTabListener(FamilyRankList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        list.selectAllTab();
    }
}
