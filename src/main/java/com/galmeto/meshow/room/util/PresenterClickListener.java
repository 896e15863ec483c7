/*
 * Dismisses the PopupController it was built with whenever the attached view is clicked.
 */
package com.galmeto.meshow.room.util;

import android.view.View;

import com.galmeto.kkcommon.popup.PopupController;

final class PresenterClickListener implements View.OnClickListener {

    final PopupController presenter;

    PresenterClickListener(PopupController p) {
        this.presenter = p;
    }

    @Override
    public final void onClick(View view) {
        presenter.dismiss();
    }
}
