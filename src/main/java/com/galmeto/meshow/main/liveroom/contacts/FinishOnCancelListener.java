/*
 * Finishes the GroupCard activity whenever the dialog this listener is attached to is cancelled.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

final class FinishOnCancelListener implements android.content.DialogInterface.OnCancelListener {

    FinishOnCancelListener(final GroupCard groupcard) {
        this.card = groupcard;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        card.finish();
    }

    final GroupCard card;
}
