/*
 * Turns any background click into cancel(), which also runs the dialog's cancel listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class HintDialogClickListener implements View.OnClickListener {

    final HintDialog owner;

    HintDialogClickListener(final HintDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.cancel();
    }

}
