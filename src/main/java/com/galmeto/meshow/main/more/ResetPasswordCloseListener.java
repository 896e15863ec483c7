/*
 * Ends the ResetPassword screen when its close view is clicked.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class ResetPasswordCloseListener implements View.OnClickListener {
	final ResetPassword activity;

	ResetPasswordCloseListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
