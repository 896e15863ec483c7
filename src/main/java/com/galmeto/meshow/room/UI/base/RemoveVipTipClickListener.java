/*
 * A click removes the VIP tip layout from the fragment's root layout and leaves the free tip in
 * place.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class RemoveVipTipClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	RemoveVipTipClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.mRootLayout.removeView(fragment.mVipTipLayout);
	}
}
