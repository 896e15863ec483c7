/*
 * Any click asks the panel to refresh its emoji icon through updateEmoIcon.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
	final ChatInputPanel owner;

	PanelToggleClickListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onClick(View view) {
		owner.updateEmoIcon();
	}
}
