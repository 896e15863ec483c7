package com.galmeto.meshow.main.rank;

import android.view.View;

/** The family rank's back button closes the page. */
final class BackClickListener implements View.OnClickListener {
    final FamilyRankList list;

    BackClickListener(FamilyRankList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        list.finish();
    }
}
