package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/** The family rank's title opens the rank type choice under it. */
final class ClickTextListener implements View.OnClickListener {
    final FamilyRankList list;

    ClickTextListener(FamilyRankList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        FamilyRankList.showRankTypePopup(list, (TextView) v, v);
    }
}
