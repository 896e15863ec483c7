package com.galmeto.game.room.bang.vert;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final VertMemberGrid owner;

    CloseClickListener(VertMemberGrid owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Closing only notifies the grid listener.
        owner.close();
    }
}
