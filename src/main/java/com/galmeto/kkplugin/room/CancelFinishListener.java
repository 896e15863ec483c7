/*
 * Finishes the hosting activity when a dialog is cancelled. It logs the cancel first.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.util.DebugLog;

final class CancelFinishListener implements DialogInterface.OnCancelListener
{
	final Context context;
	
	CancelFinishListener(Context context)
	{
		this.context = context;
	}
	
	public final void onCancel(DialogInterface dialog)
	{
		DebugLog.logVerbose("RoomUtil", "onCancel");
		((Activity)context).finish();
	}
}
