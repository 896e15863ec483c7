package com.galmeto.meshow.news;

import android.view.View;

/**
 * The cancel button of the delete confirmation: closes the dialog without deleting.
 */
final class DialogCancelClickListener implements View.OnClickListener {
    final NewsNotification notification;

    DialogCancelClickListener(NewsNotification notification) {
        this.notification = notification;
    }

    @Override
    public final void onClick(View v) {
        if (notification.dialog != null) {
            notification.dialog.dismiss();
        }
    }
}
