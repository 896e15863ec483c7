/*
 * Forwards a click to the owner's listener as onInfoShown with the owner's roomInfo, and does
 * nothing when no listener is set.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	ActionClickListener(VertfullInfoView owner) {
		this.owner = owner;
	}
	
	private final VertfullInfoView owner;
	public final void onClick(View v){
		if (owner.listener != null) {
			owner.listener.onInfoShown(owner.roomInfo);
		}
	}
}
