/*
 * Opens the group search activity, whose class is loaded by name at run time, and closes the
 * dialog.
 */
package com.galmeto.kkcommon.popup;

import android.content.DialogInterface;
import android.content.Intent;

final class GroupSearchClickListener implements DialogInterface.OnClickListener {

	final ContactListAdapter adapter;

	GroupSearchClickListener(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Class<?> c = Class.forName("com.galmeto.meshow.main.liveroom.contacts.GroupSearch");
			
			Intent intent = new Intent(adapter.context, c);
			adapter.context.startActivity(intent);
			// Dismiss comes after startActivity, so if loading or starting fails the exception is
			// printed and the dialog stays open.
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
