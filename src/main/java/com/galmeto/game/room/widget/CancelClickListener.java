/*
 * Click handler that only dismisses the user card dialog it was built with and takes no other
 * action.
 */
package com.galmeto.game.room.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final UserCardDialog panel;

    CancelClickListener(UserCardDialog dialog) {
        this.panel = dialog;
    }

    @Override
    public final void onClick(View v) {
        panel.dismiss();
    }
}
