/*
 * Keeps a SQLite log of recent logins in login.db, holding account, account type, token, user id
 * and login time. Reads run on the caller's thread under a shared lock. Writes and the user-id
 * lookup are queued on a TaskQueue as tasks that take the same lock, so their database work does
 * not overlap. Each operation opens the database and closes it when it is done. saveLogin trims
 * old rows so that about five accounts are kept.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class LoginLogDatabase extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LoginLogDatabase instance = null;
	/**
	 * Reassigned by each read method, which is one reason those reads hold the lock.
	 */
	private SQLiteDatabase database;
	private TaskQueue taskQueue;
	/**
	 * Held by the read methods and by every queued task, so their use of the database field does
	 * not interleave.
	 */
	private Object lock;

	public static LoginLogDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LoginLogDatabase(context);
		}
		return instance;
	}

	private LoginLogDatabase(Context context) {
		// Version 2 matches onUpgrade, which adds user_id to a version-1 table.
		super(context, "login.db", null, 2);
		taskQueue = new TaskQueue();
		lock = new Object();
	}

	public final void onCreate(SQLiteDatabase database) {
		try {
			database.execSQL("create table if not exists user_login_log(id INTEGER primary key autoincrement,account TEXT,user_id INTEGER(64),accountType INTEGER,token TEXT,timelogin datetime);");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onDowngrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		super.onDowngrade(database, oldVersion, newVersion);
	}

	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Only the step from version 1 to 2 is handled. The transaction commits the ALTER only if
		// it succeeds, and a failure is printed and rolled back.
		switch (oldVersion) {
		case 1:
			if (newVersion == 2) {
				database.beginTransaction();
				try {
					database.execSQL("ALTER TABLE user_login_log ADD COLUMN user_id INTEGER(64)");
					database.setTransactionSuccessful();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
	}

	/**
	 * Returns null when the column is absent, rather than reading index -1.
	 */
	private static String getColumnString(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		if (index >= 0) {
			return cursor.getString(index);
		}
		return null;
	}

	/**
	 * Returns null when no database is available and "" when no row matches. Otherwise each row
	 * overwrites the result, so the token comes from the last row in timelogin-descending order.
	 */
	public final String getTokenByAccount(String accountName) {
		synchronized (lock) {
		database = getReadableDatabase();
		String account = null;
		if (database != null) {
			account = "";
			try {
				Cursor cursor = database
						.rawQuery(
								" SELECT * FROM user_login_log WHERE account = ? order by timelogin desc",
								new String[] { String.valueOf(accountName) });
				for (boolean hasAccount = cursor.moveToFirst(); hasAccount;) {
					account = getColumnString(cursor, "token");
					hasAccount = cursor.moveToNext();
				}
				cursor.close();
				database.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return account;
		}
	}

	/**
	 * Returns up to five account names, newest first. The list is empty when there are no rows and
	 * null only when no database is available.
	 */
	public final ArrayList<String> getRecentAccounts() {
		synchronized (lock) {
		database = getReadableDatabase();
		ArrayList<String> accounts = null;
		if (database != null) {
			accounts = new ArrayList<String>();
			try {
				Cursor cursor = database
						.rawQuery(
								" SELECT * FROM user_login_log  order by timelogin desc LIMIT 5",
								null);
				for (boolean hasAccount = cursor.moveToFirst(); hasAccount;) {
					String account = getColumnString(cursor, "account");
					accounts.add(account);
					hasAccount = cursor.moveToNext();
				}
				cursor.close();
				database.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return accounts;
		}
	}

	/**
	 * A null callback queues nothing. The result reaches the callback from the task's execute, not
	 * on the caller's thread.
	 */
	public final void queryUserId(UserIdCallback callback, String accountName) {
		if (callback != null) {
			taskQueue.enqueue(new UserIdQueryTask(callback, accountName));
		}
	}

	final class UserIdQueryTask extends TaskQueue.Task {

		private UserIdCallback callback;
		private String account;

		public UserIdQueryTask(UserIdCallback callback, String account) {
			this.callback = callback;
			this.account = account;
		}

		@Override
		public void execute() {
			// Stays 0 when no row matches the account.
			long userId = 0;
			synchronized (lock) {
				userId = getUserId(account);
			}
			if (callback != null) {
				callback.onUserId(userId);
			}
		}
	}

	/**
	 * action must be one of LoginLogTask's DB_ACTION codes, and any other value makes the task do
	 * nothing.
	 */
	public final void enqueueLoginTask(String accountName, String token,
			int accountType, int action) {
		LoginLogTask task = new LoginLogTask(accountName, token, accountType,
				action);
		taskQueue.enqueue(task);
	}

	final class LoginLogTask extends TaskQueue.Task {

		private String account;
		private int action;
		private int accountType;
		private String token;
		/**
		 * Each value from 1 to 5 selects one case in execute.
		 */
		static final int DB_ACTION_DELETE_ACCOUNT = 1;
		static final int DB_ACTION_LOGIN_LOG = 2;
		static final int DB_ACTION_ADD_TOKEN = 3;
		static final int DB_ACTION_UPDATA_TOKEN = 4;
		static final int DB_ACTION_SECRET_PHONE = 5;

		public LoginLogTask(String account, String token, int accountType,
				int action) {
			this.accountType = accountType;
			this.account = account;
			this.action = action;
			this.token = token;
		}

		@Override
		public void execute() {
			synchronized (lock) {
				switch (action) {
				case DB_ACTION_DELETE_ACCOUNT:
					deleteAccount(account);
					break;
				case DB_ACTION_LOGIN_LOG:
					saveLogin(account, token, accountType);
					break;
				// ADD_TOKEN writes the token onto the rows of the current user id. UPDATA_TOKEN
				// writes the current user id onto the rows that carry this token.
				case DB_ACTION_ADD_TOKEN:
					updateToken(token);
					break;
				case DB_ACTION_UPDATA_TOKEN:
					updateUserIdByToken(token);
					break;
				case DB_ACTION_SECRET_PHONE:
					deleteSecretPhoneRecords();
				default:
					break;
				}
			}
		}
	}

	/**
	 * Takes no lock itself, because UserIdQueryTask calls it while holding the lock. It returns 0
	 * when nothing matches and -1 when the column is missing. Otherwise it returns user_id from
	 * the last row in timelogin-descending order.
	 */
	public final long getUserId(String accountName) {
		database = getReadableDatabase();
		long user_id = 0;
		if (database != null) {
			try {
				Cursor cursor = database
						.rawQuery(
								" SELECT * FROM user_login_log WHERE account = ? order by timelogin desc",
								new String[] { String.valueOf(accountName) });
				for (boolean hasAccount = cursor.moveToFirst(); hasAccount;) {
					int index = cursor.getColumnIndex("user_id");
					if (index >= 0) {
						user_id = cursor.getLong(index);
					} else {
						user_id = -1;
					}
					hasAccount = cursor.moveToNext();
				}
				cursor.close();
				database.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return user_id;
	}

	public final void deleteSecretPhoneRecords() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Deletes rows whose account matches the fixed like-pattern and whose accountType is
			// -4. The count is only logged.
			int count = db.delete("user_login_log", "account like ? and accountType = ?", new String[]{"%*********%", Integer.toString(-4)});
			db.close();
			com.galmeto.kkcommon.util.DebugLog.logDebug("db", "==== deleteSecretPhone == count = " + count);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when at least one row with exactly this account was deleted.
	 */
	public final boolean deleteAccount(String accountName) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null)
			return false;
		int count = 0;
		db.beginTransaction();
		try {
			count = db.delete("user_login_log", "account=?",
					new String[] { accountName });
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return count > 0;
	}

	@SuppressLint("SimpleDateFormat")
	public final boolean saveLogin(String account, String token, int accountType) {
		boolean sameAccount = true;
		if (account == null || account.equals(""))
			return false;

		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();

		try {
			SQLiteDatabase db = getWritableDatabase();

			Cursor cursor = db.query("user_login_log", new String[] {
					"id", "account" }, null, null,
					null, null, "timelogin desc", null);
			// On an empty table isAfterLast is already true, so the loop is skipped and an insert
			// follows.
			cursor.moveToFirst();

			int id = 0;
			// The scan stops at the first matching account. With no match, id ends as the last
			// row's id, which is the oldest login.
			while (!cursor.isAfterLast()) {
				if (account.equals(cursor.getString(1))) {
					sameAccount = false;
					break;
				} else
					sameAccount = true;

				id = cursor.getInt(0);
				cursor.moveToNext();
			}

			// Example: with five rows and a new account, the count of 5 is more than 4, so the
			// oldest row is deleted and the insert leaves five rows. With four rows, nothing is
			// deleted.
			if(sameAccount && cursor.getCount() > 4) {
				db.delete("user_login_log", "id = ?", new String[] { Integer.toString(id) });
			}

			if (sameAccount) {
				// 更新所有的token为空
				ContentValues cv = new ContentValues();
				cv.put("token", "");
				// A null where clause blanks the token on every row, so only the new row keeps a
				// token.
				db.update("user_login_log", cv, null, null);
				// 插入新登录的账号
				cv = new ContentValues();
				cv.put("account", account);
				cv.put("accountType", accountType);
				cv.put("token", token);
				cv.put("timelogin", simple.format(date));
				// user_id comes from the current GameSettings user, not from a parameter.
				cv.put("user_id", com.galmeto.game.GameSettings.getInstance().getUserId());
				long row = db.insert("user_login_log", null, cv);
				DebugLog.logDebug("db", "====row = " + row);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("timelogin", simple.format(date));
				cv.put("token", token);
				cv.put("user_id", com.galmeto.game.GameSettings.getInstance().getUserId());
				// Refreshes the time, token and user id on every row that holds this account.
				int count = db.update("user_login_log", cv, "account = ?", new String[]{account});
				DebugLog.logDebug("db", "====count = " + count);
			}
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		// After a SQLiteException this returns whatever value sameAccount had reached.
		return sameAccount;
	}

	/**
	 * A null or empty token does nothing. Otherwise the token is written onto every row whose
	 * user_id equals the current GameSettings user id.
	 */
	public final void updateToken(String token) {
		try {
			if (token != null && !token.equalsIgnoreCase("")) {
				SQLiteDatabase db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("token", token);
				int num = db.update("user_login_log", cv, "user_id = ?",
						new String[] { Long.toString(com.galmeto.game.GameSettings.getInstance().getUserId()) });
				DebugLog.logDebug("db", "==== updateResetPassWordUP == num = " + num);
				db.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the opposite of updateToken: writes the current user id onto rows that carry this
	 * token. A null or empty token does nothing.
	 */
	public final void updateUserIdByToken(String token) {
		try {
			if (token != null && !token.equalsIgnoreCase("")) {
				SQLiteDatabase db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("user_id", com.galmeto.game.GameSettings.getInstance().getUserId());
				db.update("user_login_log", cv, "token = ?", new String[] { token });
				db.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the result of queryUserId.
	 */
	public static interface UserIdCallback {
		void onUserId(long userId);
	}
}
