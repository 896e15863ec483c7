/*
 * Forwards each click on the view it is attached to into the activity's onBack, passing the
 * clicked view along.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	
	final UniWirelessPlansActivity activity;
	
	BackClickListener(UniWirelessPlansActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBack(v);
	}

}
