/*
 * Keeps the ResetPassword instance because togglePasswordVisible is static and takes the activity
 * as its argument. Clicks on any view it is attached to are handled the same way.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

/**
 * Delegates the click to ResetPassword.togglePasswordVisible.
 */
final class ResetPasswordConfirmListener implements View.OnClickListener {
	final ResetPassword activity;

	ResetPasswordConfirmListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ResetPassword.togglePasswordVisible(activity);
	}
}
