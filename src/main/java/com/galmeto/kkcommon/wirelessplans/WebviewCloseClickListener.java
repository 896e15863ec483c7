/*
 * Click handler that closes the web view screen and replaces its default exit animation with the
 * finishEnter and finishExit animations.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.view.View;

import com.galmeto.kkcommon.ResourceIds;

final class WebviewCloseClickListener implements View.OnClickListener {
	
	final WirelessPlansWebview webview;

	WebviewCloseClickListener(final WirelessPlansWebview activity){
		this.webview = activity;
	}

	@Override
	public void onClick(View v) {
		webview.finish();
		// overridePendingTransition is called right after finish so that it applies to this
		// closing transition.
		webview.overridePendingTransition(ResourceIds.AnimIds.finishEnter, ResourceIds.AnimIds.finishExit);
	}

}
