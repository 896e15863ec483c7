/*
 * Keeps the phone field within 11 characters and drives Next and the clear button. onTextChanged
 * records the full text, then afterTextChanged checks its length. When the text is too long or
 * holds a non-digit, the character before the cursor is removed. Each removal calls setText, so
 * the watcher runs again on the shortened text.
 */
package com.galmeto.meshow.retrievepw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

final class ForgotPhoneTextWatcher implements TextWatcher {

    private int selectionEnd;
    private int selectionStart;
    private CharSequence lastText;
    final ForgotPassWordActivity activity;

    ForgotPhoneTextWatcher(ForgotPassWordActivity forgotPassWordActivity) {
        super();
        activity = forgotPassWordActivity;
    }
    
    /**
     * The pattern also matches the empty string, so an empty field counts as digits only.
     */
    private static boolean isDigitsOnly(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        selectionStart = activity.phoneInput.getSelectionStart();
        selectionEnd = activity.phoneInput.getSelectionEnd();

        // Example: typing a 12th digit at the end leaves the cursor at 12, and delete(11, 12)
        // removes that digit with the cursor going back to 11. The rerun then sees 11 characters
        // and enables Next.
        if (lastText.length() > 11) {
            editable.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart - 1;
            activity.phoneInput.setText(editable);
            activity.phoneInput.setSelection(tempSelection);
        } else if (lastText.length() == 11) {
            activity.nextButton.setEnabled(true);
            // Next is enabled before this check. If the 11th character is a letter, it is removed,
            // and the rerun with 10 characters disables Next again.
            if (!isDigitsOnly(editable.toString()) && editable.length() > 0) {
                editable.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart - 1;
                activity.phoneInput.setText(editable);
                activity.phoneInput.setSelection(tempSelection);
            }

        } else {
            activity.nextButton.setEnabled(false);
            if (!isDigitsOnly(editable.toString()) && editable.length() > 0) {
                editable.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart - 1;
                activity.phoneInput.setText(editable);
                activity.phoneInput.setSelection(tempSelection);
            }

        }

        // This runs after any trim, so visibility matches the text left in the field.
        if (editable.length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole field text after the change, not only the inserted part.
        lastText = s;
    }

}
