/*
 * Confirm button handler for the phone type of BindUnbindPopup that runs the phone unbind listener
 * and then passes the click on to the cancel listener.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 * 如果是手机号码解除绑定
 *
 */

final class BindPopupPhoneClickListener implements View.OnClickListener {
    final BindUnbindPopup popup;

    BindPopupPhoneClickListener(BindUnbindPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // Both listener fields must be set on the popup before this click.
        popup.phoneUnbindListener.onPhoneUnbind();
        popup.cancelListener.onClick(v);
    }
}
