/*
 * Main-thread handler for UserLoginSecond's account dropdown. On message 1 it refreshes the list
 * adapter and the popup.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

final class AccountListHandler extends Handler {
	
	final UserLoginSecond owner;
	
	AccountListHandler(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			owner.accountAdapter.notifyDataSetChanged();
			owner.dropdownPopup.update();

			// A null or empty history leaves nothing to list, so the popup is closed and
			// forgotten, and both input fields are emptied.
			if (owner.accountHistory == null
					|| (owner.accountHistory.size() == 0)) {
				if (owner.dropdownPopup != null) {
					owner.setDropdownShowing(false);
					owner.dropdownPopup.dismiss();
					owner.setDropdownPopup(null);
				}
				owner.accountEdit.setText("");
				owner.pwdEdit.setText("");

			}
			break;

		default:
			break;
		}
	}
}
