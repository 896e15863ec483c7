/*
 * Popup dismiss listener that calls setBindMask(1) on the BindActivity each time the popup it is
 * attached to is dismissed.
 */
package com.galmeto.meshow.main.more;

import android.widget.PopupWindow;

/**
 * 绑定界面弹出框消失的监听器
 * 
 */
final class BindPhoneDismissListener implements PopupWindow.OnDismissListener {
	final BindActivity activity;

	BindPhoneDismissListener(BindActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss() {
		activity.setBindMask(1);
	}
}
