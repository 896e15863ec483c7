/*
 * Bottom bar callbacks for the room fragment. Close and back check the mic bindings first. The
 * toggle inflates a panel stub once and keeps the view in mountedView for later toggles. Settings
 * and hide-bar act through handler messages sent with a delay or after removing pending ones.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.RoomBottomBar;
import com.galmeto.meshow.room.poplayout.PopLayoutHolder;

final class RoomPanelListener implements RoomBottomBar.BarCallback {
	/**
	 * Stays null until the first toggle inflates the stub. A ViewStub can be inflated only once,
	 * so the resulting view is kept and reused.
	 */
	private View mountedView;
	final AbstractRoomFragment fragment;

	RoomPanelListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClose() {
		// While the mic is open, close only asks to confirm stopping it. The statistic
		// and the footer hide happen only otherwise.
		if (fragment.mRoomBindings != null && fragment.mRoomBindings.isMicOpen()) {
			fragment.mRoomBindings.showMicConfirm(false);
		} else {
			StatisticsReporter.insertStartRemark(fragment.getActivity(),
					StatisticsReporter.PAGE_ROOM,
					StatisticsReporter.ACTION_CLOSE, 0,
					fragment.mRoomId);
			fragment.hideFooter();
		}
	}

	@Override
	public final boolean onToggle(boolean collapsed) {
		// Returns false without logging or inflating while the mic is open.
		if (fragment.mRoomBindings != null && fragment.mRoomBindings.isMicOpen()) {
			return false;
		}
		fragment.getActivity();
		StatisticsReporter.insertNormalPage(
				StatisticsReporter.PAGE_ROOM,
				StatisticsReporter.ACTION_TOGGLE);
		// The first toggle inflates the stub and hides the view, and later toggles reuse it.
		if (mountedView == null) {
			mountedView = ((ViewStub) fragment
					.findViewById(ResourceIds.ViewIds.panel_stub)).inflate();
			mountedView.setVisibility(View.GONE);
		}
		// Visibility changes only while a panel is open: collapsed true shows the view and false
		// hides it. With no open panel, the view keeps its state and false is returned.
		boolean isOpen = AbstractRoomFragment.hasOpenPanel(fragment);
		if (isOpen) {
			if (collapsed) {
				mountedView.setVisibility(View.VISIBLE);
			} else {
				mountedView.setVisibility(View.GONE);
			}
		}
		return isOpen;
	}

	@Override
	public final void onMore() {
		// Switches the presenter to room mode 0 before the statistic is logged.
		fragment.getPresenter().setRoomMode(0);
		fragment.getActivity();
		StatisticsReporter.insertNormalPage(
				StatisticsReporter.PAGE_ROOM,
				StatisticsReporter.ACTION_MORE);
	}

	@Override
	public final void onShown() {
		fragment.onHideKeyboard();
	}

	@Override
	public final void onHidden() {
		fragment.onTopBarHidden();
	}

	@Override
	public final void onSettings() {
		// A popup that is showing is dismissed first, then message 851 follows after 500 ms.
		if (fragment.mPopupManager.isShowing()) {
			fragment.mPopupManager.dismiss();
		}
		fragment.mHandler.sendEmptyMessageDelayed(851, 500L);
	}

	@Override
	public final void onHideBar() {
		if (fragment.mPopupManager != null) {
			Object content = fragment.mPopupManager.getContent();
			if (content instanceof PopLayoutHolder) {
				// Pending 818 messages are removed before sending, so repeated hides queue only
				// one.
				fragment.mHandler.removeMessages(818);
				fragment.mHandler.sendEmptyMessage(818);
			}
		}
	}

	@Override
	public final void onBack() {
		// Back mirrors close but uses the back page, and it closes an open panel
		// before falling back to hiding the footer.
		if ((fragment.mRoomBindings != null)
				&& (fragment.mRoomBindings.isMicOpen())) {
			fragment.mRoomBindings.showMicConfirm(false);
		} else {
			StatisticsReporter.insertStartRemark(fragment.getActivity(),
					StatisticsReporter.PAGE_ROOM_BACK,
					StatisticsReporter.ACTION_BACK, 0,
					fragment.mRoomId);
			if (AbstractRoomFragment.hasOpenPanel(fragment))
				AbstractRoomFragment.closeOpenPanel(fragment);
			else
				fragment.hideFooter();
		}
	}
}
