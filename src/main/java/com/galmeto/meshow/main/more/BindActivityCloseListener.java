/*
 * Ends the BindActivity it was built with when the view it is attached to is clicked.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class BindActivityCloseListener implements View.OnClickListener {
	final BindActivity activity;

	BindActivityCloseListener(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
