package com.galmeto.meshow.room.util;

import android.view.View;

import com.galmeto.kkcommon.popup.PopupController;

/**
 * Closes the share popup once the user picks where to share.
 */
final class SharePopupCloseListener implements View.OnClickListener {
    final PopupController popupController;

    SharePopupCloseListener(PopupController popupController) {
        this.popupController = popupController;
    }

    @Override
    public final void onClick(View v) {
        popupController.dismiss();
    }
}
