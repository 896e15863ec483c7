package com.galmeto.meshow.util.widget;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {

	final ScreenTextDialog owner ;
	DialogClickListener(ScreenTextDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		// The flag keeps repeated taps from restarting the fade.
		if (!this.owner.dismissRequested) {
			this.owner.dismissRequested = true;
			this.owner.rootView.startAnimation(this.owner.hideAnimation);
		}
	}
}
