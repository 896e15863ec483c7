/*
 * View click handler that dismisses the dialog given at construction, whichever view was clicked.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    ChoiceSongLayout mLayout;

    Dialog         dialog;

    DialogDismissClickListener(ChoiceSongLayout layout, Dialog d) {
        mLayout = layout;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
