/*
 * On Back, closes the owner's window, clears the owner's window reference and consumes the key.
 * Every other key passes through unhandled.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener implements View.OnKeyListener {
	final PopupContainer owner;

	PopupKeyListener(PopupContainer owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.popupWindow.dismiss();
			owner.popupWindow = null;
			res = true;
		}
		return res;
	}
}
