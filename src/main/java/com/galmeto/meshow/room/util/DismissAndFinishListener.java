/*
 * Dismisses its dialog on click and then finishes the context when it is an Activity.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;

    DismissAndFinishListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        // With a null or non-Activity context, the click only dismisses the dialog.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
