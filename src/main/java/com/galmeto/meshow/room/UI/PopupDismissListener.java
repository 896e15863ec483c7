/*
 * When the fragment's popup window is dismissed, marks its current user card hidden, if a card has
 * been built.
 */
package com.galmeto.meshow.room.UI;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PreciousBoxFragment fragment;

	PopupDismissListener(PreciousBoxFragment boxFragment) {
		fragment = boxFragment;
	}

	public final void onDismiss() {
		if (fragment.menuPopup != null) {
			fragment.menuPopup.markHidden();
		}
	}
}
