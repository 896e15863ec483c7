package com.galmeto.meshow.main.rank;

import android.view.View;

/** The room rank's back button closes the page. */
final class RoomBackListener implements View.OnClickListener {
    final RoomRankList list;

    RoomBackListener(RoomRankList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        list.finish();
    }
}
