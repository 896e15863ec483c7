/*
 * Empties the old-password field of ResetPassword when its delete button is clicked.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class OldPasswordClearListener implements View.OnClickListener {
	final ResetPassword activity;

	OldPasswordClearListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.oldPasswordInput.setText("");
	}
}
