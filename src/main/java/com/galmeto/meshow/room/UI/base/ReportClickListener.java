/*
 * A click opens the report menu by passing the fragment to the static
 * AbstractRoomFragment.showReportMenu helper.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	ReportClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		AbstractRoomFragment.showReportMenu(fragment);
	}
}
