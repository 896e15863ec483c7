package com.galmeto.meshow.main.rank;

import android.view.View;

/** The family rank's today tab. */
final class TodayTabListener implements View.OnClickListener {
    final FamilyRankList list;

    TodayTabListener(FamilyRankList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        list.selectTodayTab();
    }
}
