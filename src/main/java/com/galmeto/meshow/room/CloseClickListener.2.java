package com.galmeto.meshow.room;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	ChoiceSongLayout mLayout;

	CloseClickListener(ChoiceSongLayout layout) {
		mLayout = layout;
	}

	@Override
	public void onClick(View arg0) {
		// Hides the layout first, then lets it react in onHide.
		mLayout.setVisibility(View.GONE);
		mLayout.onHide();
	}
}
