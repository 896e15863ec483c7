package com.galmeto.game.room.bang.vert;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	ToggleClickListener(BangHeaderBase owner) {
		this.owner = owner;
	}
	
	private final BangHeaderBase owner;
	public final void onClick(View v) {
		// A click on the error view reconnects, as LoadingRetryListener does.
		owner.room.getPresenter().pausePlayback();
	}
}
