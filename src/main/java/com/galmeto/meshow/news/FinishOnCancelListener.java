/*
 * Dialog cancel listener: when the dialog is cancelled, it finishes the NewsGroupNotify activity
 * it was given at construction.
 */
package com.galmeto.meshow.news;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final NewsGroupNotify activity;

    FinishOnCancelListener(NewsGroupNotify activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        activity.finish();
    }
}
