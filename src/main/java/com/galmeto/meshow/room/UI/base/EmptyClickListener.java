/*
 * Its onClick body is empty, so a click on a view that uses this listener has no effect.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	EmptyClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {}
}
