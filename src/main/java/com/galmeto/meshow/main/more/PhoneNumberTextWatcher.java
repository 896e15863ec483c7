/*
 * Keeps BindActivity's phone field to digits and at most 11 characters by deleting the character
 * just before the cursor. It enables the OK button only at exactly 11 characters and disables it
 * below that.
 */
package com.galmeto.meshow.main.more;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

final class PhoneNumberTextWatcher implements TextWatcher {
	/**
	 * Set in onTextChanged and read in afterTextChanged, which Android calls in that order for
	 * each edit.
	 */
	private CharSequence currentText;
	private int selectionStart, selectionEnd;

	final BindActivity activity;

	PhoneNumberTextWatcher(BindActivity activity) {
		this.activity = activity;
	}

	private static boolean isDigits(String str) {
		// The star lets an empty string match as well, which is why the callers also require a
		// non-empty length.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public final void afterTextChanged(Editable s) {
		selectionStart = activity.phoneEdit.getSelectionStart();
		selectionEnd = activity.phoneEdit.getSelectionEnd();
		if (currentText.length() > 11) {
			// Example: typing a 12th character with the cursor at 12 removes index 11 to 12 and
			// moves the cursor back to 11. setText then runs this watcher again on the
			// 11-character text.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart - 1;
			activity.phoneEdit.setText(s);
			activity.phoneEdit.setSelection(tempSelection);
		} else if (currentText.length() == 11) {
			activity.okButton.setEnabled(true);
			if (!isDigits(s.toString()) && s.length() > 0) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart - 1;
				activity.phoneEdit.setText(s);
				activity.phoneEdit.setSelection(tempSelection);
			}
		} else {
			activity.okButton.setEnabled(false);
			if (!isDigits(s.toString()) && s.length() > 0) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart - 1;
				activity.phoneEdit.setText(s);
				activity.phoneEdit.setSelection(tempSelection);
			}
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		currentText = s;
	}
}
