package com.galmeto.game.room.bang.vert;

import android.view.View;

/**
 * Closes the member grid, or signals close to the info view's listener (nothing without one).
 */
final class CloseClickListener implements View.OnClickListener {
    final VertMemberGrid owner;

    private final VertfullInfoView infoView;

    CloseClickListener(VertMemberGrid owner) {
        this.owner = owner;
        this.infoView = null;
    }

    CloseClickListener(VertfullInfoView owner) {
        this.owner = null;
        this.infoView = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner != null) {
            // Closing only notifies the grid listener.
            owner.close();
        } else if (infoView.listener != null) {
            infoView.listener.onAction();
        }
    }
}
