/*
 * A click removes the free tip layout from the root layout by view reference. Nothing here adds it
 * back.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class RemoveFreeTipClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	RemoveFreeTipClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.mRootLayout.removeView(fragment.mFreeTipLayout);
	}
}
