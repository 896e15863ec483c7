package com.galmeto.kkplugin.room.mode;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final RoomVideoController controller;
	
	ToggleClickListener(RoomVideoController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		// Only a switchable controller toggles; the flag and the indicator flip together so they
		// stay in step.
		if (controller.getController() == null || !controller.getController().isSwitchable()) return;
		
		if (controller.getController() != null) controller.getController().setFlash(!controller.active);
		controller.active = !controller.active;
		controller.controlPanel.getThirdToggle().setOn(controller.active);
	}
}
