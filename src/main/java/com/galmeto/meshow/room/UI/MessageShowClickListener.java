/*
 * Shows the owner's shared progress dialog with the loading text, then asks the HTTP manager for
 * the room banner. Nothing in this listener dismisses the dialog.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;

final class MessageShowClickListener implements View.OnClickListener {
	final RoomTabFragment owner;

	MessageShowClickListener(RoomTabFragment roomFragment) {
		owner = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		owner.mProgressDialog.setMessage(owner.getRoomString(ResourceIds.StringIds.loading));
		owner.mProgressDialog.show();
		HttpManager.getInstance().getRoomBanner();
	}
}
