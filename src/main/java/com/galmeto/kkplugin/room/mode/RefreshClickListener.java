package com.galmeto.kkplugin.room.mode;

import android.view.View;

import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.util.PluginUtil;

/**
 * Refresh click. The switch flag and indicator are always cleared, even when switching is
 * unavailable; the mode and controller steps below need a usable controller.
 */
final class RefreshClickListener implements View.OnClickListener {
	final RoomVideoController controller;

	RefreshClickListener(RoomVideoController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		if (controller.unused) {
			PluginUtil.showToast(controller.context, AppResources.StringIds.switchUnavailable);
		}
		controller.active = false;
		controller.controlPanel.getThirdToggle().setOn(false);
		
		if (controller.getController() == null || controller.unused) {
			return;
		}

		boolean closed = controller.getController().switchCamera();

		controller.autoFocus = (PluginUtil.getDisplayMode() > 0 ? true : false);
		controller.videoController.setEffect(PluginUtil.getDisplayMode());
		controller.videoController.setBeautyEffect(PluginUtil.getDisplayMode());
		controller.controlPanel.setFourthToggleState(PluginUtil.getDisplayMode());

		// A reset needs more than one camera and a successful close; otherwise the controller is
		// left as close() left it.
		if (PluginUtil.getCameraCount(controller.context) <= 1 || !closed) return;
		controller.getController().resetFocus();
	}
}
