/*
 * Caches statistics events in one SQLite table until they are posted. StatService gets the single
 * instance and calls configure to set the device, app and version values stamped onto every row.
 * It then inserts queued events, counts rows to decide when to upload, serialises all rows with
 * dumpAll for the post body and deletes posted rows with deleteOlderThan. The database handle is
 * opened lazily by whichever of these methods runs first.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * SQLite wrapper to cache statistics requests
 * 
 */
public final class StatDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "user_statistics.db";
	private static final String TABLE = "statistics_new";
	/**
	 * Writable handle shared by all queries; it is opened on first use rather than in the
	 * constructor.
	 */
	private SQLiteDatabase db;
	/**
	 * Instance handed out by getInstance; the Context passed on the first call is the one used to
	 * open the database.
	 */
	private static StatDatabase instance = null;
	private String deviceId;
	private int appId;
	private int versionCode;

	private StatDatabase(Context context) {
		// Schema version 2; a version-1 database on disk is brought up to date by onUpgrade.
		super(context, DATABASE_NAME, null, 2);
	}

	public static StatDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new StatDatabase(context);
		}
		return instance;
	}                                                                 

	/**
	 * Must run before insertRecord, whose rows take deviceid, appid and versioncode from these
	 * fields.
	 */
	public final void configure(String deviceId, int appId, int versionCode) {
		this.deviceId = deviceId;
		this.appId = appId;
		this.versionCode = versionCode;
	}

	/**
	 * Counts by loading every row through a cursor and returns 0 if the query throws.
	 * IdleCheckTask uploads only when this reaches 100.
	 */
	public final int getRecordCount(){
		if (db==null) {
			db=this.getWritableDatabase();
		}
		int count=0;
		try {
			Cursor rsCursor = db.rawQuery(" SELECT * FROM " + TABLE + " order by issuetime desc" ,null);
			count = rsCursor.getCount();
			rsCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;

	}
	
	/**
	 * issuetime is a TEXT column holding millisecond strings, so the comparison with the string
	 * argument is textual. Returns the number of rows removed.
	 */
	public final int deleteOlderThan(String time) {
		if(db==null){
			db = this.getWritableDatabase();
		}
		int affectRow = db.delete(TABLE, "issuetime< ?", new String[]{time});
		StatLog.info("affect +"+affectRow+" row data， delete table = ", TABLE + " successfully!");
		return affectRow;
	}

	
	/**
	 * Builds the upload body: each row's fields are joined by "|" and the row ends with ";", with
	 * "||" after page. For example, userid 12, deviceid "d", sessionId "s", isActive 4, page
	 * "home", action "tap", empty remark, issuetime "1000", appid 4, empty workid and roomid, and
	 * versioncode 3 give "12|d|s|4|home||tap||1000|4|||3;". Returns an empty string when the table
	 * is empty or the query fails.
	 */
	public final String dumpAll() {
		if(db==null){
			db=this.getWritableDatabase();
		}
		StringBuffer sb=new StringBuffer();
		try {
			Cursor rsCursor = db.rawQuery(" SELECT * FROM " + TABLE + " order by issuetime desc" ,null);
			if (rsCursor != null && rsCursor.getCount() > 0) {
				boolean valid = rsCursor.moveToFirst();
				while (valid) {
					sb.append(getIntColumn(rsCursor, "userid")+"|");
					sb.append(getStringColumn(rsCursor, "deviceid")+"|");
					sb.append(getStringColumn(rsCursor, "sessionId")+"|");
					sb.append(getIntColumn(rsCursor, "isActive")+"|");
					sb.append(getStringColumn(rsCursor, "page")+"||");
					sb.append(getStringColumn(rsCursor, "action")+"|");
					sb.append(getStringColumn(rsCursor, "remark")+"|");
					sb.append(getStringColumn(rsCursor, "issuetime")+"|");
					sb.append(getIntColumn(rsCursor, "appid")+"|");
					sb.append(getStringColumn(rsCursor, "workid")+"|");
					sb.append(getStringColumn(rsCursor, "roomid")+"|");
					sb.append(getIntColumn(rsCursor, "versioncode")+";");
				
					valid = rsCursor.moveToNext();
				}
			}
			rsCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return sb.toString();
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public final boolean insertRecord(String pageName, String eventValue,String sessionId,int isActive,long userId,String curTime,String remark,String roomId,String wordId) {
		try {
			ContentValues cv = new ContentValues();
			if (pageName != null && !pageName.equalsIgnoreCase("")) {
				cv.put("page", pageName);
			} else {
				cv.put("page", "0");
			}
			if (eventValue != null && !eventValue.equalsIgnoreCase("")) {
				cv.put("action", eventValue);
			} else {
				cv.put("action", "0");
			}
			cv.put("deviceid",deviceId);
			cv.put("userid", userId);
			cv.put("sessionId", sessionId);
			cv.put("isActive", isActive);
			if (remark != null && !remark.equalsIgnoreCase("")) {
				cv.put("remark", remark);
			} else {
				cv.put("remark", "");
			}
			cv.put("issuetime", curTime);
			cv.put("appid", appId);
			if (!TextUtils.isEmpty(wordId)) {
				cv.put("workid", wordId);
			} else {
				cv.put("workid", "");
			}
			if (!TextUtils.isEmpty(roomId)) {
				cv.put("roomid", roomId);
			} else {
				cv.put("roomid", "");
			}
			cv.put("versioncode", versionCode);
			if (db==null) {
				db = this.getWritableDatabase();
			}
			long rowid = db.insert(TABLE, null, cv);
			StatLog.debug("insert","===============>>insert number"+ rowid);
			if (rowid == -1) {
				StatLog.info("Error from insertURL:", rowid + "");
				return false;
			}
			StatLog.info("insertURL successful! ", "");
			return true;
		} catch (Exception e) {
			StatLog.error("Error from insertURL:", e.toString());
			return false;
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists " + TABLE
					+ "(id INTEGER" 
					+ " primary key autoincrement,"
					+ "page TEXT,"
					+ "action TEXT,"
					+ "deviceid TEXT,"
					+ "userid INTEGER,"
					+ "sessionId TEXT,"
					+ "isActive INTEGER,"
					+ "remark TEXT,"
					+ "issuetime TEXT,"
					+ "appid INTEGER,"
					+ "workid TEXT,"
					+ "roomid TEXT,"
					+ "versioncode INTEGER"
					
					+ ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	@SuppressLint("NewApi")
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delegates to SQLiteOpenHelper, whose default throws SQLiteException, so opening a
		// database file with a newer version fails.
		super.onDowngrade(db, oldVersion, newVersion);
	}

	/**
	 * Returns null when the cursor has no such column, and dumpAll then appends the text "null".
	 */
	private static String getStringColumn(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return (columnIndex >= 0) ? cursor.getString(columnIndex) : null;
	}
	
	/**
	 * Returns -1 when the column is absent, the integer counterpart of getStringColumn.
	 */
	private static int getIntColumn(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return (columnIndex >= 0) ? cursor.getInt(columnIndex) : -1;
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StatLog.debug("onUpgrade","===============>>newVersion"+ newVersion+"|oldVersion"+oldVersion);
		// Only a version-1 database is migrated. The four columns it lacks are added in one
		// transaction, so if any ALTER fails, the transaction is rolled back and none are added.
		// The error is printed, not rethrown.
		switch (oldVersion) {
        case 1:
            db.beginTransaction();
            try {
    			db.execSQL("ALTER TABLE " + TABLE
						+ " ADD COLUMN appid INTEGER");
    			db.execSQL("ALTER TABLE " + TABLE
						+ " ADD COLUMN workid TEXT");
    			db.execSQL("ALTER TABLE " + TABLE
						+ " ADD COLUMN roomid TEXT");
    			db.execSQL("ALTER TABLE " + TABLE
						+ " ADD COLUMN versioncode INTEGER");
                db.setTransactionSuccessful();
    		} catch (Throwable throwable) {
    			throwable.printStackTrace();
           } finally {
               db.endTransaction();
           }
             break;
        default:
           break;
		}

	}

}
