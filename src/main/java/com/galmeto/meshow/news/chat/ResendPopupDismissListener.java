/*
 * Closes the MulChat popup when the resend popup's second area is tapped, cancelling without
 * sending anything.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;

final class ResendPopupDismissListener implements View.OnClickListener {

    private final ResendPopupListener parent;

    ResendPopupDismissListener(ResendPopupListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        parent.chat.inputHelper.dismiss();
    }
}
