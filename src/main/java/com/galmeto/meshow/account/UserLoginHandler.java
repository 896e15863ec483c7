/*
 * Handles message 1 for the login screen, which the delete-account listener posts among others: it
 * refreshes the dropdown adapter and popup, and once the dropdown data is empty it closes and
 * drops the popup, blanks both input fields and hides the dropdown button.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

final class UserLoginHandler extends Handler
{
	final UserLoginNew owner;

	UserLoginHandler(UserLoginNew userLoginNew)
	{
		super();
		owner = userLoginNew;
	}

	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what)
		{
		case 1:
			owner.dropdownAdapter.notifyDataSetChanged();
			owner.dropdownWindow.update();
			if (owner.dropdownData == null || owner.dropdownData.size() == 0)
			{
				if (owner.dropdownWindow != null)
				{
					owner.setDropdownShowing(false);
					owner.dropdownWindow.dismiss();
					owner.setDropdownWindow(null);
				}
				owner.accountEdit.setText("");
				owner.pwdEdit.setText("");
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.deleteAccountButton
						.getLayoutParams();
				// setMargins takes pixels, so the delete button's right margin becomes 5 px, not 5
				// dp.
				params.setMargins(0, 0, 5, 0);
				owner.dropdownButton.setVisibility(View.GONE);
				owner.deleteAccountButton.setLayoutParams(params);
			}
			break;
		}
	}
}
