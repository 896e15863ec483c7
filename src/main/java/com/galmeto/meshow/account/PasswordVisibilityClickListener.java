/*
 * Click handler that toggles UserLoginSecond's password between visible and masked. It flips
 * pwdHidden, swaps the button image and switches the password field's input type. It then moves
 * the cursor to the end of whichever field has focus.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.game.R;

final class PasswordVisibilityClickListener implements OnClickListener {
	final UserLoginSecond owner;
	
	 PasswordVisibilityClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
    public final void onClick(View v) {
        // When pwdHidden is true the password is masked, so this branch makes it visible and shows
        // the hide image.
        if(owner.pwdHidden){
            owner.pwdHidden = false;
            owner.showPwdButton.setImageResource(R.drawable.kk_merger_enroll_hide_btn);
            owner.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else{
            owner.pwdHidden = true;
            owner.showPwdButton.setImageResource(R.drawable.
                    kk_merger_enroll_show_btn);
            owner.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Setting the selection to the text length puts the cursor after the last character of the
        // focused field.
        if(owner.pwdEdit.hasFocus() && owner.pwdEdit.getText() != null) {
            owner.pwdEdit.setSelection(owner.pwdEdit.getText().length());
        }
        if(owner.accountEdit.hasFocus() && owner.accountEdit.getText() != null) {
            owner.accountEdit.setSelection(owner.accountEdit.getText().length());
        }
    }
}
