/*
 * Click handler that closes the weekly gift view's current dialog; it is attached to the popup,
 * its description text and each gift image.
 */
package com.galmeto.meshow.room.widget;

import android.view.View;

final class WeeklyGiftDismissClickListener implements View.OnClickListener {

    final WeeklyGiftStartView view;

    WeeklyGiftDismissClickListener(WeeklyGiftStartView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.dialog.dismiss();
    }
}
