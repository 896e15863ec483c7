/*
 * Whenever the popup window closes, puts the dropdown button's down-arrow image back, and skips
 * this when the button is null.
 */
package com.galmeto.meshow.account;

import android.widget.PopupWindow;

import com.galmeto.game.R;

final class ArrowResetDismissListener implements PopupWindow.OnDismissListener
{
	final UserLoginNew owner;

	ArrowResetDismissListener(UserLoginNew userLoginNew)
	{
		super();
		this.owner = userLoginNew;
	}

	public final void onDismiss()
	{
		if(owner.dropdownButton != null)
		{
			owner.dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
		}
	}
}
