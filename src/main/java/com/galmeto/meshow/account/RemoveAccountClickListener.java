/*
 * Confirm handler that removes one saved account from UserLoginSecond. If the dialog's checkbox is
 * checked, it first queries that name's user id. It then queues a delete task and drops every
 * matching history entry. If history is still non-empty, it removes the name from accountNames and
 * fills the account field with the first remaining name. Message 1 to dropdownHandler follows.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;

import java.util.ArrayList;

final class RemoveAccountClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	/**
	 * Raw list whose entries are cast to String when read.
	 */
	final ArrayList accountList;
	final int position;
	final KkDialogBuilder dialogCallback;
	
	RemoveAccountClickListener(final UserLoginSecond activity, final ArrayList accounts,
			final int pos, final KkDialogBuilder builder) {
		owner = activity;
		accountList = accounts;
		position = pos;
		dialogCallback = builder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = (String) accountList.get(position);
		if (dialogCallback.isCheckBoxChecked()) {
			owner.savedAccounts.queryUserId(owner, name);
		}

		owner.savedAccounts.enqueueLoginTask(name, null,
				0, LoginLogDatabase.LoginLogTask.DB_ACTION_DELETE_ACCOUNT);
		if (owner.accountHistory != null && owner.accountHistory.size() > 0) {
			// Walking backward keeps the indexes of entries not yet checked valid while removing.
			// Matching ignores case, so "Ab" and "ab" are both removed.
			for (int i = owner.accountHistory.size() - 1; i >= 0; i--) {
				if (((String) owner.accountHistory.get(i).get("name"))
						.equalsIgnoreCase(name))
					owner.accountHistory.remove(i);
			}
		}
		if (owner.accountHistory != null && owner.accountHistory.size() > 0) {
			if (owner.accountNames != null && owner.accountNames.size() > 0
					&& owner.accountNames.contains(name)) {
				owner.accountNames.remove(name);
				owner.accountEdit.setText(owner.accountNames.get(0));
			}
		}
		// Message 1 is sent whether or not any entry matched.
		Message msg = owner.dropdownHandler.obtainMessage(1);
		owner.dropdownHandler.sendMessage(msg);
	}
}
