/*
 * Collects per-section load flags into the fragment's loadFlags and stops the pull-to-refresh
 * animation once the combined bits reach 7.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.game.R;

import java.text.SimpleDateFormat;

final class FindLoadListener implements FindFragment.LoadStepListener
{
	private final FindFragment fragment;

	FindLoadListener(FindFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPartLoaded(int flags)
	{
		// OR-ing makes a repeated report of the same bit harmless; the value only grows until
		// FindRefreshListener zeroes it.
		fragment.loadFlags |= flags;
		// all three sections have reported
		if (fragment.loadFlags == 7)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String date = sdf.format(System.currentTimeMillis());
			fragment.getString(R.string.last_update, date);
			fragment.refreshView.finishRefresh();
		}
	}
}
