/*
 * Popup dismiss listener that calls setBindMask(1) on the BindActivity each time the unbind popup
 * it is attached to is dismissed.
 */
package com.galmeto.meshow.main.more;

import android.widget.PopupWindow;

/**
 * account bind ,present unbind dialog dismiss listener
 * 
 */
final class BindWeiboDismissListener implements PopupWindow.OnDismissListener {
	final BindActivity activity;

	BindWeiboDismissListener(BindActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss() {
		activity.setBindMask(1);
	}
}
