package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/** Opens the family rank's type choice under the title, which shows the choice made. */
final class TitleClickListener implements View.OnClickListener {
    final FamilyRankList list;
    final TextView title;

    TitleClickListener(FamilyRankList list, TextView title) {
        this.list = list;
        this.title = title;
    }

    @Override
    public final void onClick(View v) {
        FamilyRankList.showRankTypePopup(list, title, v);
    }
}
