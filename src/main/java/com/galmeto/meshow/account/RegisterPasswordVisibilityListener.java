/*
 * Toggles the registration password between masked and plain text on each click. The pwdHidden
 * flag, the toggle icon and the field's input type are kept in step.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

import com.galmeto.game.R;

final class RegisterPasswordVisibilityListener implements
		View.OnClickListener {

	private final UserRegister register;

	RegisterPasswordVisibilityListener(UserRegister register) {
		this.register = register;
	}

	@Override
	public final void onClick(View v) {
		// pwdHidden true means the password is masked. Each click flips the flag, the icon and the
		// input type together.
		if (register.pwdHidden) {
			register.pwdHidden = false;
			register.showPwdButton.setBackgroundResource(R.drawable.kk_enroll_hide_btn);
			register.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			register.pwdHidden = true;
			register.showPwdButton.setBackgroundResource(R.drawable.kk_enroll_show_btn);
			register.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Puts the cursor after the last character, so further typing appends to the password.
		if (register.pwdInput.getText() != null) {
			register.pwdInput.setSelection(register.pwdInput.getText().length());
		}
		// This check runs after the toggle, so the account field's clear button is hidden whenever
		// focus stays on the password field.
		if (register.pwdInput.hasFocus()) {
			register.clearAccountButton.setVisibility(View.GONE);
		}
	}
}
