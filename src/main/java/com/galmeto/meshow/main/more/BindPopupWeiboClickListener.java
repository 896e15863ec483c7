/*
 * Confirm button handler for the Weibo type of BindUnbindPopup that runs the Weibo unbind listener
 * and then passes the click on to the cancel listener.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 * 如果是微博帐号解除绑定
 *
 */

final class BindPopupWeiboClickListener implements View.OnClickListener {
    final BindUnbindPopup popup;

    BindPopupWeiboClickListener(BindUnbindPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View v) {
        // Both listener fields must be set on the popup before this click.
        popup.weiboUnbindListener.onWeiboUnbind();
        popup.cancelListener.onClick(v);
    }
}
