package com.galmeto.game.room;

import android.view.View;

final class ActionClickListener2 implements View.OnClickListener {
	final TopBarManager owner;

	ActionClickListener2(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		// Clicks do nothing while host is null.
		if (owner.host != null) {
			owner.host.getPresenter().release();
		}
	}

}
