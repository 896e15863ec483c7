/*
 * Controls the delete button of the new-password field by focus. The button shows only while the
 * field has focus and holds at least one character. An empty field or a loss of focus hides it
 * with GONE, which frees its space.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class NewPasswordFocusListener implements View.OnFocusChangeListener {
	final ResetPassword activity;

	NewPasswordFocusListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (activity.newPasswordInput.getText().length() > 0) {
				activity.newDeleteButton.setVisibility(View.VISIBLE);
				return;
			}
			activity.newDeleteButton.setVisibility(View.GONE);
			return;
		}
		activity.newDeleteButton.setVisibility(View.GONE);
	}
}
