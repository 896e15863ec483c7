/*
 * Keeps the ResetPassword instance because submitPassword is static and needs the activity passed
 * in to reach its fields.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 * Delegates the click to ResetPassword.submitPassword.
 */
final class ResetPasswordSaveListener implements View.OnClickListener {
	final ResetPassword activity;

	ResetPasswordSaveListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ResetPassword.submitPassword(activity);
	}
}
