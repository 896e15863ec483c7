/*
 * Dismisses the dialog and then has LiveApplyManager open the apply page again, the same action
 * the confirm button takes.
 */
package com.galmeto.kkplugin.apply;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final LiveApplyManager owner;

    RetryClickListener(LiveApplyManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.openApplyPage();
    }
}
