/*
 * Reports a tap on the red packet popup's close button the same way as confirm: result type 1 with
 * no payload.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

final class RedPacketDismissListener implements View.OnClickListener {
	
	final RedPacketResultPopup popup;
	RedPacketDismissListener(RedPacketResultPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public final void onClick(View v) {
		if (popup.callback != null) {
			popup.callback.onResult(1, null);
		}
	}

}
