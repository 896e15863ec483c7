/*
 * Click handler for a BackBarView's back button: it finishes the hosting Activity when the bar's
 * context is an Activity, and it reads the bar's back listener field.
 */
package com.galmeto.meshow.main.find;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class BackBarClickListener implements View.OnClickListener {
	final BackBarView barView;

	BackBarClickListener(BackBarView barView) {
		this.barView = barView;
	}

	@Override
	public final void onClick(View v) {
		Context context = barView.getContext();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		if (barView.backListener != null) {
			BackBarView.BackListener listener = barView.backListener;
		}
	}
}
