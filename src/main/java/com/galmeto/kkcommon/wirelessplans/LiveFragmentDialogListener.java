/*
 * Dialog button handler that opens the main screen with a "Fragment" extra of "live", whichever
 * button was pressed.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.content.DialogInterface;
import android.content.Intent;

final class LiveFragmentDialogListener implements DialogInterface.OnClickListener {
	
	final UniWirelessPlansActivity activity;

	LiveFragmentDialogListener(final UniWirelessPlansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The target activity is looked up by name at run time; if that class is not present,
			// the exception is printed and no screen opens.
			Intent intent = new Intent(activity, Class.forName("com.galmeto.meshow.main.MainActivity"));
			intent.putExtra("Fragment","live");
			activity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
