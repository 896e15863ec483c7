package com.galmeto.game.room.bang.vert;

import android.view.View;

/**
 * Signals close to the owner's listener, or does nothing without one.
 */
final class CloseClickListener implements View.OnClickListener {
	CloseClickListener(VertfullInfoView owner) {
		this.owner = owner;
	}
	
	private final VertfullInfoView owner;
	public final void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onCloseClick();
		}
	}
}
