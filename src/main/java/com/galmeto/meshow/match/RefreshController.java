package com.galmeto.meshow.match;

import android.widget.Scroller;

/**
 * Moves the pull offset of a PullToRefreshForMatch by a distance in small steps, one per frame,
 * and lays the header out after each step.
 */
final class RefreshController implements Runnable {
	private final PullToRefreshForMatch view;
	private final Scroller scroller;
	private int lastX;

	RefreshController(PullToRefreshForMatch view) {
		this.view = view;
		this.scroller = new Scroller(view.getContext());
	}

	final void startScroll(int distance) {
		// A zero distance becomes -1, so the scroll is never zero-length.
		if (distance == 0) {
			distance--;
		}
		view.removeCallbacks(this);
		lastX = 0;
		scroller.startScroll(0, 0, -distance, 0, 300);
		view.post(this);
	}

	@Override
	public final void run() {
		// Landing exactly on the header height counts as a release, which starts the refresh.
		boolean touchUp = Math.abs(view.pullOffset) != view.headerHeight;
		boolean more = scroller.computeScrollOffset();
		int x = scroller.getCurrX();
		view.onPullMove(lastX - x, touchUp);
		view.updateHeader();
		if (more) {
			lastX = x;
			view.post(this);
		} else {
			view.removeCallbacks(this);
		}
	}
}
