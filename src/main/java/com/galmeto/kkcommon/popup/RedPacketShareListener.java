/*
 * Reports a tap on the share button to the red packet popup's callback as result type 2, passing
 * its VideoInfo.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

final class RedPacketShareListener implements View.OnClickListener {
	
	final RedPacketResultPopup popup;
	RedPacketShareListener(RedPacketResultPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public final void onClick(View v) {
		if (popup.callback != null) {
			popup.callback.onResult(2, popup.info);
		}
	}

}
