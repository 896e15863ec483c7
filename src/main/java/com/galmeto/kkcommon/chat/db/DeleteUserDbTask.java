/*
 * Runnable that deletes the per-user database file named "<userId>.db" through the helper's
 * Context and logs whether the deletion succeeded.
 */
package com.galmeto.kkcommon.chat.db;

import com.galmeto.kkcommon.util.DebugLog;

final class DeleteUserDbTask implements Runnable {
	
	final GroupDatabaseHelper dbHelper;
	final long userId;
	
	DeleteUserDbTask(GroupDatabaseHelper dbHelper, long userId){
		this.dbHelper = dbHelper;
		this.userId = userId;
	}

	@Override
	public final void run() {
		// This is the same name pattern GroupDatabaseHelper passes to SQLiteOpenHelper; for
		// example, userId 42 gives "42.db".
		boolean b= dbHelper.context.deleteDatabase(String.format("%d.db", userId));
        DebugLog.logError(GroupDatabaseHelper.TAG, "asynDeleteAllMsgByUserId  userid = " + userId + ", suc = " + b);
	}

}
