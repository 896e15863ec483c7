/*
 * Shows the hover view while the slide-in panel is shown and hides it once the panel is hidden.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

final class VisibilityListener implements SlideInPanel.SlidePanelListener {
	final StartLiveSettingActivity activity;
	VisibilityListener(StartLiveSettingActivity activity) {
		this.activity = activity;
	}
	public final void onShown() {
		activity.hoverView.setVisibility(View.VISIBLE);
	}

	public final void onHidden() {
		activity.hoverView.setVisibility(View.GONE);
	}
}
