/*
 * Lets logoutAsync run the logout on the TaskQueue: it first clears the group database and contact
 * caches, then calls ImManager.logout.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.util.TaskQueue;

final class LogoutTask extends TaskQueue.Task {
	final ImManager manager;

	LogoutTask(ImManager manager) {
		this.manager = manager;
	}

	@Override
	public final void execute() {
		if (manager.dbHelper != null) {
			manager.dbHelper.clearCache();
		}
		ContactManager.getInstance().clearCache();
		manager.logout();
	}
}
