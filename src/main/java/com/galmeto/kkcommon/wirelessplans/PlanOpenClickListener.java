/*
 * Click handler that opens the one title and URL given at construction, with no check of stored
 * settings or of the network.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.view.View;

final class PlanOpenClickListener implements View.OnClickListener {
	
	final UniWirelessPlansActivity activity;
	private String title;
	private String url;

	PlanOpenClickListener(final UniWirelessPlansActivity activity, String title, String url){
		this.activity = activity;
		this.title = title;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		activity.openWebPage(title, url);
	}

}
