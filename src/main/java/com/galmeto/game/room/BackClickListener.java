/*
 * Click handler that releases the host fragment's presenter, doing nothing while owner.host is
 * null.
 */
package com.galmeto.game.room;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final TopBarManager owner;

	BackClickListener(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		if (owner.host != null) {
			owner.host.getPresenter().release();
		}
	}

}
