package com.galmeto.game.room.bang.vert;

import android.view.View;

/**
 * Closes the member grid or the rank panel, or signals close to the info view's listener (nothing
 * without one).
 */
final class CloseClickListener implements View.OnClickListener {
    final VertMemberGrid owner;

    private final VertfullInfoView infoView;

    private BangRankPanel rankPanel;

    CloseClickListener(VertMemberGrid owner) {
        this.owner = owner;
        this.infoView = null;
    }

    CloseClickListener(VertfullInfoView owner) {
        this.owner = null;
        this.infoView = owner;
    }

    /**
     * The rank panel's close asks the panel to refresh, which tells its listener to close.
     */
    CloseClickListener(BangRankPanel owner) {
        this.owner = null;
        this.infoView = null;
        this.rankPanel = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner != null) {
            // Closing only notifies the grid listener.
            owner.close();
        } else if (rankPanel != null) {
            rankPanel.notifyRefresh();
        } else if (infoView.listener != null) {
            infoView.listener.onAction();
        }
    }
}
