/*
 * Pairs a ConfirmClickListener with the dialog it handled, holding only those two references.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class ConfirmClickHolder {

    final ConfirmClickListener parent;

    final DialogInterface dialog;

    ConfirmClickHolder(ConfirmClickListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
}
