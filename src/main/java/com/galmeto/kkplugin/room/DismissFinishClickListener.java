/*
 * Dismisses its dialog on click and finishes the activity only when text is non-empty.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

final class DismissFinishClickListener implements View.OnClickListener
{
	final Dialog dialog;
	final Context context;
	final CharSequence text;
	
	DismissFinishClickListener(Dialog dialog, Context context, CharSequence text)
	{
		this.dialog = dialog;
		this.context = context;
		this.text = text;
	}
	
	public final void onClick(View v)
	{
		dialog.dismiss();
		Activity activity = (Activity)context;
		
		// Null or empty text leaves the activity open; NoticePositiveClickListener uses the
		// opposite test.
		if (!TextUtils.isEmpty(text))
		{
			activity.finish();
		}
	}
}
