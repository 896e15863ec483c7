/*
 * Click listener that finishes its AreaSelectActivity, without the slide transition that
 * onBackPressed uses.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final AreaSelectActivity activity;

	CloseClickListener(AreaSelectActivity host) {

		activity = host;
	}

	public final void onClick(View v) {

		activity.finish();
	}
}
