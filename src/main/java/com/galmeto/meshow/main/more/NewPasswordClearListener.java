/*
 * Empties the new-password field of ResetPassword when its delete button is clicked.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class NewPasswordClearListener implements View.OnClickListener {
	final ResetPassword activity;

	NewPasswordClearListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.newPasswordInput.setText("");
	}
}
