/*
 * On confirm, sends a room info update with the nickname from the bundle's newNickname entry plus
 * the current status and guard level. It then records the task in mMessageRecord, shows a progress
 * message and dismisses the dialog.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;
import android.os.Bundle;

import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.http.HttpManager;

final class NicknameDialogListener implements android.content.DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;
	final Bundle args;

	NicknameDialogListener(AbstractRoomFragment fragment, Bundle bundle) {
		owner = fragment;
		args = bundle;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		UserProfile profile = new UserProfile();
		profile.setAlias(args.getString("newNickname"));
		profile.setStatus(AppState.getInstance().getStatus());
		profile.setGuardLevel(AppState.getInstance().getGuardLevel());
		// The returned task is kept in mMessageRecord with the fragment's other requests; the
		// progress dialog shown below is not hidden here.
		ServerTask task = HttpManager.getInstance().updateRoomInfo(profile);
		owner.mMessageRecord.add(task);
		owner.mProgressDialog.setMessage(owner.getRoomString(StringIds.nickname_modifying));
		owner.mProgressDialog.show();
		dialogInterface.dismiss();
	}
}
