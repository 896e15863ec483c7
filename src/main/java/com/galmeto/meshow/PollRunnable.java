/*
 * Calls ImManager.logout() when run; this is the non-async counterpart of the logoutAsync call in
 * MeshowApp.exitApp.
 */
package com.galmeto.meshow;

import com.galmeto.kkcommon.im.group.ImManager;

final class PollRunnable implements Runnable {
	final AppState owner;

	PollRunnable(AppState owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ImManager.getInstance().logout();
	}
}
