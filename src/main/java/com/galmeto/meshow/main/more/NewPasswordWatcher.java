package com.galmeto.meshow.main.more;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.game.R;

/**
 * Watches the new-password field of ResetPassword. It cuts typing that goes past 16 characters and
 * enables the confirm button only while both password fields hold 6 to 16 characters.
 */
final class NewPasswordWatcher implements TextWatcher {
	/**
	 * Text as of the latest onTextChanged call; afterTextChanged uses its length to detect input
	 * past the limit.
	 */
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	final ResetPassword activity;

	NewPasswordWatcher(ResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		this.selectionStart = activity.newPasswordInput.getSelectionStart();
		this.selectionEnd = activity.newPasswordInput.getSelectionEnd();
		// When the text grows past 16 characters, the character before the caret, plus any
		// selected range, is deleted. For example, typing a 17th character at the end leaves the
		// caret at 17, so delete(16, 17) removes it and the caret moves back to 16.
		if ((this.lastText != null) && (this.lastText.length() > 0)
				&& (this.lastText.length() > 16)) {
			editable.delete(-1 + this.selectionStart, this.selectionEnd);
			int cursor = this.selectionStart - 1;
			// Setting the text fires this watcher again; by then the text is back at 16
			// characters, so the trim branch is skipped.
			activity.newPasswordInput.setText(editable);
			activity.newPasswordInput.setSelection(cursor);
		}
		// Both fields are checked because this watcher runs only for the new password. For
		// example, old 6 and new 7 characters enable the button; a new password of 5 or 17
		// characters disables it and turns it gray.
		if ((activity.newPasswordInput.getText().toString().length() >= 6)
				&& (activity.oldPasswordInput.getText().toString().length() >= 6)
				&& (activity.newPasswordInput.getText().toString().length() <= 16)
				&& (activity.oldPasswordInput.getText().toString().length() <= 16)) {
			activity.confirmText.setEnabled(true);
			activity.confirmText.setTextColor(activity.getResources().getColor(
					R.color.kk_text_white));
			return;
		}
		activity.confirmText.setEnabled(false);
		activity.confirmText.setTextColor(activity.getResources().getColor(R.color.kk_text_gray));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		this.lastText = s;
	}
}
