/*
 * Popup dismiss listener that calls setBindMask(1) on the BindActivity each time its popup closes,
 * as the phone and Weibo variants also do.
 */
package com.galmeto.meshow.main.more;

import android.widget.PopupWindow;

/**
 *  account bind popup dismiss listener
 *
 */
final class BindQqDismissListener implements PopupWindow.OnDismissListener
{
	final BindActivity activity;

	BindQqDismissListener(BindActivity activity)
	{
		this.activity = activity;
	}

	public final void onDismiss()
	{
		activity.setBindMask(1);
	}
}
