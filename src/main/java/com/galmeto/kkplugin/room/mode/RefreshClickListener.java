package com.galmeto.kkplugin.room.mode;

import android.view.View;

import com.galmeto.kkplugin.R;
import com.galmeto.kkplugin.util.PluginUtil;

/**
 * Refresh click. The switch flag and indicator are always cleared, even when switching is
 * unavailable; the mode and controller steps below need a usable controller.
 */
final class RefreshClickListener implements View.OnClickListener {
	final RoomVideoController controller;

	RefreshClickListener(RoomVideoController this0) {
		controller = this0;
	}

	@Override
	public final void onClick(View view) {
		if (controller.unused) {
			PluginUtil.showToast(controller.context, R.string.switch_unavailable);
		}
		controller.active = false;
		controller.controlPanel.getSwitchIndicator().setActive(false);
		
		if (controller.getController() == null || controller.unused) {
			return;
		}

		boolean closed = controller.getController().close();

		controller.autoFocus = (PluginUtil.getDisplayMode() > 0 ? true : false);
		controller.videoController.setPreviewMode(PluginUtil.getDisplayMode());
		controller.videoController.setPublishMode(PluginUtil.getDisplayMode());
		controller.controlPanel.setDisplayMode(PluginUtil.getDisplayMode());

		// A reset needs more than one camera and a successful close; otherwise the controller is
		// left as close() left it.
		if (PluginUtil.getCameraCount(controller.context) <= 1 || !closed) return;
		RoomVideoController.resetController(controller);
	}
}
