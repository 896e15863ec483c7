/*
 * Runs when the popup window closes by any means. It notifies the caller's listener first, then
 * lets the controller release the content and clear its state.
 */
package com.galmeto.kkcommon.popup;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

	final PopupController controller;

	PopupDismissListener(PopupController controller) {
		this.controller = controller;
	}

	@Override
	public final void onDismiss() {
		if (controller.dismissListener != null)
			controller.dismissListener.onDismiss();

		controller.dismiss();
	}

}
