package com.galmeto.kkplugin.room.mode;

import android.view.View;

import com.galmeto.kkplugin.PluginManager;

final class PlayPauseClickListener implements View.OnClickListener {
	final RoomVideoController controller;
	
	PlayPauseClickListener(RoomVideoController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		//状态切换，通知播放
		
		if (!controller.pushing) {
			controller.scheduleRestart();
		} else {
			controller.getController().stopPush();
			controller.getController().resetFocus();
		}

		// Flipped after the start or stop call, so from here on it holds the new state.
		controller.pushing = !controller.pushing;

		// When starting while pushStopped is set, the status report waits on the pending flag
		// instead of being sent now.
		if (controller.pushStopped && controller.pushing) {
			PluginManager.getInstance().setPushPending(true);
		} else {
			controller.sendStatus(controller.pushing);
		}
	}
}
