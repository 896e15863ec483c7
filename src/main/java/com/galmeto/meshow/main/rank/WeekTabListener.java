package com.galmeto.meshow.main.rank;

import android.view.View;

/** The family rank's this week's tab. */
final class WeekTabListener implements View.OnClickListener {
    final FamilyRankList list;

    WeekTabListener(FamilyRankList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        list.selectWeekTab();
    }
}
