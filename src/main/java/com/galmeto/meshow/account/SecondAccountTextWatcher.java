/*
 * Text watcher for UserLoginSecond's account field. Each change sets useSavedLogin and toggles the
 * account clear button. It enables the login button only when the inputs are complete and then
 * empties the password field. In mode -4 it caps the account at 11 characters by deleting the
 * character just typed. onTextChanged stores the text in temp before afterTextChanged reads it, so
 * the two callbacks depend on that order.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class SecondAccountTextWatcher implements TextWatcher {
	final UserLoginSecond owner;
	/**
	 * Text from the latest onTextChanged, whose length decides the 11-character cap.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;
	
	SecondAccountTextWatcher(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		owner.useSavedLogin = true;
		if(owner.loginMode == -4)
        {
            editStart = owner.accountEdit.getSelectionStart();
            editEnd = owner.accountEdit.getSelectionEnd();
            // For example, a 12th character typed at the end gives a selection start of 12.
            // delete(11, 12) drops it, and the cursor goes back to 11.
            if(this.temp.length() > 11)
            {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart - 1;
                // Setting the shortened text fires this watcher again, now with 11 characters, so
                // no second delete happens.
                owner.accountEdit.setText(s);
                owner.accountEdit.setSelection(tempSelection);
            }
        }

		if(owner.accountEdit.getText().length() <= 0)
        {
            owner.deleteAccountButton.setVisibility(View.GONE);
        }
        else
        {
            // A non-empty account shows the clear button only while the field has focus. Without
            // focus the button is left as it was.
            if(owner.accountEdit.hasFocus())
            {
                owner.deleteAccountButton.setVisibility(View.VISIBLE);
            }
        }
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		DebugLog.logDebug("TAG", "[TextWatcher][onTextChanged]" + s);
        this.temp = s;

        if(owner.loginMode == -4)
        {
            // Mode -4 needs exactly 11 account characters and a non-empty password. Other modes
            // only need both fields non-empty.
            if(owner.accountEdit.getText().length() == 11 && owner.pwdEdit.getText().length() > 0)
            {
                owner.loginButton.setEnabled(true);
            }
            else
                owner.loginButton.setEnabled(false);
        }
        else
        {
            if(owner.accountEdit.getText().length() > 0 && owner.pwdEdit.getText().length() > 0)
            {
                owner.loginButton.setEnabled(true);
            } else
                owner.loginButton.setEnabled(false);
        }
	     // The password is cleared after the button check, so that check saw the password from
	     // before this clear.
	     owner.pwdEdit.setText("");
	}

}
