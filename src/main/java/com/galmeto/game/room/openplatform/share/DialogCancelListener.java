/*
 * Empty cancel callback for the authorization prompt; that prompt is also built non-cancelable, so
 * no state changes on cancel.
 */
package com.galmeto.game.room.openplatform.share;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ShareActivity activity;

    DialogCancelListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
