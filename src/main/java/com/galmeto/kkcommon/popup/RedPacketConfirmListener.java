/*
 * Reports a tap on the red packet popup's confirm button to its callback as result type 1 with no
 * payload.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

final class RedPacketConfirmListener implements View.OnClickListener {
	
	final RedPacketResultPopup popup;
	RedPacketConfirmListener(RedPacketResultPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public final void onClick(View v) {
		if (popup.callback != null) {
			popup.callback.onResult(1, null);
		}
	}

}
