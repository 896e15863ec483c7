/*
 * Click listener for the intro's enter button that passes the click on to WelcomeActivity.inClick.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class WelcomeClickListener implements View.OnClickListener {

	final WelcomeActivity activity;
	
	WelcomeClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.inClick(v);
	}

}
