/*
 * Closes the NewsActivity it was built with when the clicked view is tapped.
 */
package com.galmeto.meshow.news;

import android.view.View;

final class NewsActivityBackListener implements View.OnClickListener {
	final NewsActivity activity;

	NewsActivityBackListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
