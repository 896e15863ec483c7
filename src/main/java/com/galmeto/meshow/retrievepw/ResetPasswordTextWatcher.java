/*
 * Limits the new password to 16 characters and enables Submit only for lengths 6 to 16, using the
 * full text that onTextChanged records.
 */
package com.galmeto.meshow.retrievepw;

import android.text.Editable;
import android.text.TextWatcher;

final class ResetPasswordTextWatcher implements TextWatcher {
    private int selectionStart;
    private CharSequence lastText;
    private int selectionEnd;
    final ResetPassWordActivity activity;

    ResetPasswordTextWatcher(ResetPassWordActivity resetPassWordActivity) {
        super();
        activity = resetPassWordActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        selectionStart = activity.passwordInput.getSelectionStart();
        selectionEnd = activity.passwordInput.getSelectionEnd();

        if (lastText != null && lastText.length() > 0) {
            // Example: typing a 17th character at the end leaves the cursor at 17, and delete(16,
            // 17) drops it. setText then reruns the watcher on 16 characters, which enables
            // Submit.
            if (lastText.length() > 16) {
                editable.delete(selectionStart - 1, selectionEnd);
                int i = selectionStart - 1;
                activity.passwordInput.setText(editable);
                activity.passwordInput.setSelection(i);
            } else if (lastText.length() < 6) {
                activity.submitButton.setEnabled(false);
            } else {
                activity.submitButton.setEnabled(true);
            }
        } else if (lastText != null && lastText.length() == 0) {
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int k, int l) {
        lastText = charSequence;
    }

}
