/*
 * Re-authorize button handler for BindUnbindPopup that runs the popup's auth listener first and
 * then hands the same view to its cancel listener.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 *  如果是重新授权
 *
 */



final class BindPopupAuthClickListener implements View.OnClickListener {
    final BindUnbindPopup popup;

    BindPopupAuthClickListener(BindUnbindPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // Both listener fields must be set on the popup before this click.
        popup.authListener.onAuthClick();
        popup.cancelListener.onClick(v);

    }
}
