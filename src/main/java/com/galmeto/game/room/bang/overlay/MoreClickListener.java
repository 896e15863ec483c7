/*
 * Click handler that TopBarManager attaches to its share button. It calls release() on the host
 * fragment's presenter, and does nothing when the host is null.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;

final class MoreClickListener implements android.view.View.OnClickListener {
    final TopBarManager owner;

    MoreClickListener(TopBarManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.host != null) {
            this.owner.host.getPresenter().release();
        }
    }
}
