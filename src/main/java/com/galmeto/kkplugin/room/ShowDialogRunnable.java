/*
 * Replaces the room's current dialog with a non-cancelable error dialog. The dialog text is looked
 * up from index through ErrorCodeMapper, and the dialog has acknowledge and exit buttons.
 */
package com.galmeto.kkplugin.room;

import android.app.Dialog;

import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.http.ErrorCodeMapper;

final class ShowDialogRunnable implements Runnable
{
	final ChatRoom room;
	final int index;
	
	ShowDialogRunnable(ChatRoom room, int index)
	{
		this.room = room;
		this.index = index;
	}
	
	public final void run()
	{
		// The bang image is hidden and any old dialog dismissed before the new one is built, so
		// only the new dialog remains tracked.
		room.toggleBangImage(false);
		if (room.currentDialog != null) 
		{
		  room.currentDialog.dismiss();
		}
		KkDialog.Builder builder = new KkDialog.Builder(room);
		
		builder.setMessage(ErrorCodeMapper.mapErrorCode(index));
		builder.setCancelable(Boolean.valueOf(false));
		builder.setPositiveButton(AppResources.StringIds.acknowledgeButton, new ExitConfirmListener(this));
		builder.setNegativeButton(AppResources.StringIds.exitButton, new BackPressedDialogListener(this));
		
		Dialog dialog = builder.create();
		
		dialog.show();
		room.currentDialog = dialog;
		
		// Any pending action of 0 or above is cleared to -1 once the error dialog is shown.
		if (room.pendingAction >= 0)
		{
			room.setPendingAction(-1);
		}
	}
}
