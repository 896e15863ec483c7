/*
 * Tells the marquee whether to show. It shows only while the common application instance reports
 * itself active, regardless of the fragment's own state.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.flyway.MarqueeView;

final class MarqueeFlagListener implements MarqueeView.VisibilityChecker {

	final AbstractRoomFragment fragment;

	MarqueeFlagListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final boolean shouldShow() {
		return KKCommonApplication.getInstance()
				.isActive();
	}
}
