/*
 * Confirm button handler for the QQ type of BindUnbindPopup that runs the QQ unbind listener and
 * then passes the click on to the cancel listener.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 * 如果是qq帐号解除绑定
 *
 */

final class BindPopupQqClickListener implements View.OnClickListener {
    final BindUnbindPopup popup;

    BindPopupQqClickListener(BindUnbindPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // Both listener fields must be set on the popup before this click.
        popup.qqUnbindListener.onQqUnbind();
        popup.cancelListener.onClick(v);
    }
}
