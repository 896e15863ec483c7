/*
 * Click handler that calls the layout's toggle on every click, whichever view fired it.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	ChoiceSongLayout mLayout;

	ToggleClickListener(ChoiceSongLayout layout) {
		mLayout = layout;
	}

	@Override
	public void onClick(View v) {
		mLayout.toggle();
	}
}
