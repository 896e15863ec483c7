/*
 * Finishes the given activity on a dialog click. A null activity makes the click do nothing.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.content.DialogInterface;

final class NullSafeFinishClickListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	
	NullSafeFinishClickListener(Activity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int i)
	{
		if (activity != null)
		{
			activity.finish();
		}
	}
}
