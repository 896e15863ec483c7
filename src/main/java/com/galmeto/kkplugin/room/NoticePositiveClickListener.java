/*
 * Positive button handler for a notice dialog. It always dismisses the dialog. Only when text is
 * empty does it finish the activity, first opening the login screen when type is 19.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class NoticePositiveClickListener implements View.OnClickListener
{
	final Dialog dialog;
	final Context context;
	final CharSequence text;
	final int type;
	final long roomId;
	
	NoticePositiveClickListener(Dialog dialog, Context context, CharSequence text, int type, long roomId)
	{
		this.dialog = dialog;
		this.context = context;
		this.text = text;
		this.type = type;
		this.roomId = roomId;
	}
	
	public final void onClick(View v)
	{
		dialog.dismiss();
		Activity activity = (Activity)context;
		// With non-empty text the click only dismisses the dialog and the activity stays.
		if (TextUtils.isEmpty(text))
		{
			if (type == 19) // 房间里直接登录
			{
				Class<?> clazzUserLogin = null;

				try
				{
					// The login activity is looked up by name at run time and receives the return
					// target and room id as extras.
					clazzUserLogin = Class.forName("com.galmeto.kkplugin.account.UserLogin");
					Intent loginIntent = new Intent(context, clazzUserLogin);
					loginIntent.putExtra("backClass", "studio.chatroom");
					loginIntent.putExtra("roomId", roomId);
					context.startActivity(loginIntent);
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}

				// The activity finishes even when the login class cannot be found.
				activity.finish();
			}
			else
			{
				activity.finish();
			}
		}
	}
}
