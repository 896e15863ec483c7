/*
 * Click handler that only dismisses its user card dialog; it changes no other state.
 */
package com.galmeto.game.room.widget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final UserCardDialog panel;

    DismissClickListener(UserCardDialog dialog) {
        this.panel = dialog;
    }

    @Override
    public final void onClick(View v) {
        panel.dismiss();
    }
}
