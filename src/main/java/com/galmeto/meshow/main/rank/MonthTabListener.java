package com.galmeto.meshow.main.rank;

import android.view.View;

/** The family rank's this month's tab. */
final class MonthTabListener implements View.OnClickListener {
    final FamilyRankList list;

    MonthTabListener(FamilyRankList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        list.selectMonthTab();
    }
}
