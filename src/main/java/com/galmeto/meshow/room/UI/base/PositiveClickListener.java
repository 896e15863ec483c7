/*
 * Click handler for a dialog's positive view: it calls isFalseFlag on the room fragment, looks up
 * the "positiveUrl" entry in the params map and then dismisses the dialog it was built with.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.view.View;

import java.util.HashMap;

final class PositiveClickListener implements View.OnClickListener {

    final AbstractRoomFragment.MainHandler holder;

    final AbstractRoomFragment panel;

    final Dialog dialog;

    final HashMap params;

    PositiveClickListener(AbstractRoomFragment.MainHandler holder, AbstractRoomFragment r, Dialog dialog, HashMap params) {
        super();
        this.holder = holder;
        this.panel = r;
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        new PositiveClickHolder(this);
        panel.isFalseFlag();
        params.get("positiveUrl");
        dialog.dismiss();
    }
}
