package com.galmeto.kkplugin.room.mode;

final class DialogDismissCallback implements RoomVideoController.PlayStateListener {
	final RoomVideoChatLayout layout;
	
	DialogDismissCallback(RoomVideoChatLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onStateChanged() {
		// Dismisses once and clears the field, so later state changes do nothing.
		if ((layout.progressDialog != null) && (layout.progressDialog.isShowing())) {
			layout.progressDialog.dismiss();
			layout.progressDialog = null;
		}
	}
}
