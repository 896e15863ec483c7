/*
 * Switches the owner's password field between plain and masked text, changes the toggle button's
 * background to match, and then moves the cursor to the end of the focused field.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

import com.galmeto.game.R;

final class TogglePasswordVisibilityListener implements View.OnClickListener
{
	final UserLoginNew owner;

	TogglePasswordVisibilityListener(UserLoginNew userLoginNew)
	{
		super();
		this.owner = userLoginNew;
	}

	public final void onClick(View v)
	{
		// A true isShowPassword switches the field to visible text and becomes false, so after a
		// click true means the field is masked.
		if(owner.isShowPassword)
		{
			owner.isShowPassword = false;
			owner.showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_hide_btn);
			owner.pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else
		{
			owner.isShowPassword = true;
			owner.showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn);
			owner.pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
		if (owner.pwdEdit.hasFocus())
		{
			if(owner.pwdEdit.getText() != null)
			{
				owner.pwdEdit.setSelection(owner.pwdEdit.getText().length());
			}
		}
		if (owner.accountEdit.hasFocus())
		{
			if(owner.accountEdit.getText() != null)
			{
				owner.accountEdit.setSelection(owner.accountEdit.getText().length());
			}
		}
	}
}
