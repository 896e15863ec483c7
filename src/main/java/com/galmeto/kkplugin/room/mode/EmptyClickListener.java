package com.galmeto.kkplugin.room.mode;

import android.view.View;

/**
 * Click listener with no effect; setting it on a view still makes that view clickable.
 */
final class EmptyClickListener implements View.OnClickListener {
	final RoomVideoController controller;
	
	EmptyClickListener(RoomVideoController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
	}
}
