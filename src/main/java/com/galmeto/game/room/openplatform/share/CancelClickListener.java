/*
 * Negative-button listener for the authorization prompt; it takes no action, so sinaBound and
 * authMode stay as they were.
 */
package com.galmeto.game.room.openplatform.share;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ShareActivity activity;

    CancelClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
