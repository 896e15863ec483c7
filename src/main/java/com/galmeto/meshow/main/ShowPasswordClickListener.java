/*
 * Toggles the password field between masked and visible text on each tap. It swaps the button's
 * drawable and the field's input type, and flips passwordHidden to match.
 */
package com.galmeto.meshow.main;

import android.text.InputType;
import android.view.View;

import com.galmeto.game.R;

final class ShowPasswordClickListener implements View.OnClickListener {
    final PasswordDialog passwordDialog;
    
	ShowPasswordClickListener(PasswordDialog dialog) {
		this.passwordDialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (this.passwordDialog.passwordHidden) {
			this.passwordDialog.passwordHidden = false;
			this.passwordDialog.showPasswordButton.setBackgroundResource(R.drawable.kk_enroll_hide_btn);
			this.passwordDialog.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			this.passwordDialog.passwordHidden = true;
			this.passwordDialog.showPasswordButton.setBackgroundResource(R.drawable.kk_enroll_show_btn);
			this.passwordDialog.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Puts the cursor back at the end after the type change. For an 8-character password the
		// selection becomes 8.
		if (this.passwordDialog.passwordEdit.getText() != null) {
			this.passwordDialog.passwordEdit.setSelection(this.passwordDialog.passwordEdit.getText().length());
		}
	}
}
