package com.galmeto.game.room.bang.vert;

import android.view.View;

/**
 * Any click on this view asks the owning rank panel to refresh.
 */
final class RefreshClickListener implements View.OnClickListener {
    final BangRankPanel owner;

    RefreshClickListener(BangRankPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.notifyRefresh();
    }
}
