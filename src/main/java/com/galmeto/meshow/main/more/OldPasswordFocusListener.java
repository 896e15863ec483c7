/*
 * Controls the delete button of the old-password field by focus. The button shows only while the
 * field has focus and holds at least one character. An empty field or a loss of focus hides it
 * with GONE, which frees its space.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class OldPasswordFocusListener implements View.OnFocusChangeListener {
	final ResetPassword activity;

	OldPasswordFocusListener(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (activity.oldPasswordInput.getText().length() > 0) {
				activity.oldDeleteButton.setVisibility(View.VISIBLE);
				return;
			}
			activity.oldDeleteButton.setVisibility(View.GONE);
			return;
		}
		activity.oldDeleteButton.setVisibility(View.GONE);
	}
}
