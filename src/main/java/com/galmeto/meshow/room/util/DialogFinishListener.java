/*
 * Dismisses its dialog on click, and finishes the context's activity only when the stored text is
 * non-empty.
 */
package com.galmeto.meshow.room.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

final class DialogFinishListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final CharSequence text;

    DialogFinishListener(Dialog dialog, Context context, CharSequence text) {
        this.dialog = dialog;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // The cast happens before the text check, so the context must be an Activity even when the
        // text is empty; anything else throws ClassCastException.
        Activity activity = (Activity) context;
        if (!TextUtils.isEmpty(text)) {
            activity.finish();
        }
    }
}
