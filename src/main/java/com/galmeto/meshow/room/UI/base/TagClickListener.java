/*
 * Switches the fragment to the tab whose index is stored as the clicked view's Integer tag. A
 * missing tag throws on unboxing.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	TagClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public void onClick(View view) {
		int tab = (Integer) view.getTag();

		fragment.switchTab(tab);
	}
}
