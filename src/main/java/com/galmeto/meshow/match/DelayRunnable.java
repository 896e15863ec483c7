package com.galmeto.meshow.match;

/**
 * Shows the new short ranking: the rows are measured so the list, inside the page's scroll view,
 * is as tall as all of them; then the loading line goes away.
 */
final class DelayRunnable implements Runnable {
	private final MatchInfoActivity activity;

	DelayRunnable(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.rankAdapter == null || activity.rankList == null) {
			return;
		}
		activity.rankAdapter.notifyDataSetChanged();
		activity.measureListHeight();
		if (activity.listLayoutParams != null) {
			activity.rankList.setLayoutParams(activity.listLayoutParams);
		}
		activity.manualRefresh = false;
		if (activity.uiHandler != null) {
			activity.uiHandler.sendEmptyMessage(7);
		}
	}
}
