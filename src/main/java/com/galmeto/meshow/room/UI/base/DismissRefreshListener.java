/*
 * For any button, dismisses the dialog first and then calls refresh on the owning fragment.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

final class DismissRefreshListener implements DialogInterface.OnClickListener {
	final AbstractRoomFragment owner;

	DismissRefreshListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		owner.refresh();
	}
}
