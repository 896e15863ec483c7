/*
 * Handles the share sheet's secondary button: it calls the confirm listener, then the secondary
 * listener, skipping either one when it is unset.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

final class SharePopupClickListener implements View.OnClickListener {

	final ShareSheetPopup popup;

	SharePopupClickListener(ShareSheetPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		if (popup.confirmListener != null) {
			popup.confirmListener.onClick(v);
		}
		if (popup.secondaryListener != null) {
			popup.secondaryListener.onClick(v);
		}
	}

}
