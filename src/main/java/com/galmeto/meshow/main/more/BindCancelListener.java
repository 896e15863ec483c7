/*
 * Click listener that dismisses the BindActivity's dialog field on any click, whichever view fired
 * it.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 * 弹出框中取消按钮的监听器
 *
 */
final class BindCancelListener implements View.OnClickListener
{
	final BindActivity activity;

	BindCancelListener(BindActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		activity.dialog.dismiss();
	}
}
