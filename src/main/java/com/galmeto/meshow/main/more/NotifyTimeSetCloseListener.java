/*
 * Ends NotifyTimeSetActivity when its close view is clicked, with no confirmation or extra saving.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class NotifyTimeSetCloseListener implements View.OnClickListener {
	final NotifyTimeSetActivity activity;

	NotifyTimeSetCloseListener(NotifyTimeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
