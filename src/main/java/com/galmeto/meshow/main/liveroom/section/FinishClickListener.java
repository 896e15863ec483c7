/*
 * Click listener for the back button of AreaDetailActivity that finishes the activity.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final AreaDetailActivity activity;

	FinishClickListener(AreaDetailActivity host) {

		activity = host;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
