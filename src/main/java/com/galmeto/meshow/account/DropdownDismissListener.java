/*
 * Popup dismiss handler that resets UserLoginSecond's dropdown button to the down-arrow image.
 * When that button is null, it does nothing.
 */
package com.galmeto.meshow.account;

import android.widget.PopupWindow.OnDismissListener;

import com.galmeto.game.R;

final class DropdownDismissListener implements OnDismissListener {
	final UserLoginSecond owner;
	
	DropdownDismissListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onDismiss() {
		if (owner.dropdownButton != null)
			owner.dropdownButton
					.setImageResource(R.drawable.kk_active_arrow_down);
	}
}
