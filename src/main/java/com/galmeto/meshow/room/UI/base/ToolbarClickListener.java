/*
 * One listener serves several toolbar views and branches on the view id. Each matching id returns
 * after its action, and any other id does nothing.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

final class ToolbarClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	ToolbarClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		// The tip button always hides tip 0. The first room guide is shown only to a user who is
		// not logged in, has no VIP or car, and still needs the tip. The code then calls
		// setTipShown(false).
		if (id == ResourceIds.ViewIds.tip_button) {
			fragment.hideTipForIndex(0);
			if (!AppState.getInstance().isLoggedIn()
					&& RoomDialogUtils.isNoVipOrCar()
					&& AppState.getInstance().needsTip()) {
				AbstractRoomFragment.showFirstRoomGuide(fragment,
						fragment.getActivity());
				AppState.getInstance().setTipShown(false);
			}
			return;
		}
		if (id == ResourceIds.ViewIds.surface_view) {
			fragment.onSurfaceClick();
			return;

		}
		if (id == ResourceIds.ViewIds.refresh_button) {
			fragment.mRoomBase.resume();
			return;
		}
		if (id == ResourceIds.ViewIds.footer_close) {
			fragment.hideFooter();
			return;
		}
		if (id == ResourceIds.ViewIds.toolbar_button) {
			// Message 801 is sent at once and 1029 after 700 ms, but only when the handler exists.
			// The statistic is recorded either way.
			if (fragment.mHandler != null) {
				fragment.mHandler.sendEmptyMessage(801);
				fragment.mHandler.sendEmptyMessageDelayed(1029, 700L);
			}
			fragment.getActivity();
			StatisticsReporter.insertNormalPage(
					StatisticsReporter.PAGE_ROOM,
					StatisticsReporter.ACTION_TOOLBAR_BUTTON);
			return;
		}
	}
}
