/*
 * Closes the user card dialog first, then passes the card's user to the dialog listener's
 * onUserClick; with no listener it only closes.
 */
package com.galmeto.game.room.widget;

import android.view.View;

final class DismissAndNotifyClickListener implements View.OnClickListener {
    final UserCardDialog panel;

    DismissAndNotifyClickListener(UserCardDialog dialog) {
        this.panel = dialog;
    }

    @Override
    public final void onClick(View v) {
        panel.dismiss();
        if (panel.dialogListener != null) {
            panel.dialogListener.onUserClick(panel.user);
        }
    }
}
