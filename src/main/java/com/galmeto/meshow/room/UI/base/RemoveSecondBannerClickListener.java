package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class RemoveSecondBannerClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	RemoveSecondBannerClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		// Detaches the VIP tip layout; clicks after removal change nothing.
		fragment.mRootLayout.removeView(fragment.mVipTipLayout);
	}
}
