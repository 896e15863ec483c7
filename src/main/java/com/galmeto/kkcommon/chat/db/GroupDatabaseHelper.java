/*
 * Opens the per-user SQLite file "<userId>.db" at schema version 2 and acts as factory and cache
 * for per-room GroupMsgStore objects and one lazily built GroupNotificationDb. notificationLock
 * serializes creating and dropping those cached objects, while messageLock is only handed out for
 * callers to synchronize on. The file itself can be deleted on a background thread. An upgrade
 * from version 1 adds four columns to every group table listed in sqlite_master.
 */
package com.galmeto.kkcommon.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupDatabaseHelper extends SQLiteOpenHelper {
    static final String TAG = GroupDatabaseHelper.class.getSimpleName();
    /**
     * Kept so DeleteUserDbTask can delete the file and so the stores are built with the same
     * context.
     */
    Context context;                     
    /**
     * Keyed by room id; it is a ConcurrentHashMap, and clearCache empties it without taking
     * notificationLock.
     */
    private Map<Long, GroupMsgStore> messageDbs = new ConcurrentHashMap<Long, GroupMsgStore>();
    private GroupNotificationDb notificationDb;
    /**
     * 群聊消息库的lock
     */
    private Object messageLock = new Object();
    /**
     * 群聊消息库与通知库缓存的lock
     */
    private Object notificationLock = new Object();
    public GroupDatabaseHelper(Context context, long userId) {
    	// The user id alone names the file; for example, 42 opens "42.db", the same name
    	// DeleteUserDbTask deletes.
    	super(context, String.format("%d.db", userId), null, 2);
    	this.context = context;
    }

    // Get a db for a specified group room
    public final GroupMsgStore getGroupMessageDatabase(long roomId) {
    	synchronized (notificationLock) {
	    	DebugLog.logVerbose(TAG, "getGroupMessageDatabase:" + roomId);
	    	// The check and the insert happen under one lock, so two callers asking for the same
	    	// room get the same store.
	    	GroupMsgStore store = messageDbs.get(roomId);
	        if (null == store) {
	        	store = new GroupMsgStore(this.context, this, roomId);
	        	messageDbs.put(roomId, store);
	        }
	        return store;
    	}
    }
    
    // 获得群组lock
    public final Object getMessageLock() {
    	return messageLock;
    }
    
    // Get the global group notification database
    public final GroupNotificationDb getGroupNotificationDatabase() {
    	synchronized (notificationLock) {
	    	DebugLog.logVerbose(TAG, "getGroupNotificationDatabase");
	        if (null == notificationDb) {
	        	notificationDb = new GroupNotificationDb(context, this);
	        }
	        return notificationDb;
    	}
    }
    
    public final void clearGroupMessageDatabase(long roomId){
    	synchronized (notificationLock) {
	    	DebugLog.logVerbose(TAG, "clearGroupMessageDatabase:" + roomId);
	    	// Only drops the cached store object from the map.
	    	messageDbs.remove(roomId);
    	}
    }
    
    public final void clearCache() {
    	messageDbs.clear();
    }
    
    public final void asyncDeleteAllMsgByUserId(long userId){
    	// Runs the file deletion on a new thread so the caller returns at once; the result is only
    	// logged.
    	new Thread(new DeleteUserDbTask(this, userId)).start();
    }
    
    @Override
    public void onCreate(final SQLiteDatabase db) {
    	// No tables are created here.
    	DebugLog.logVerbose(TAG, ">>onCreate");
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
            super.onDowngrade(db, oldV, newV);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    	DebugLog.logVerbose(TAG, ">>XmppDatabaseHelper onUpgrade:"+oldV+"->"+newV);
    
        // Only an old version of 1 triggers work; for example, 1->2 alters the tables, and any
        // other old version only logs.
        switch(oldV) {
	        case 1:
                db.beginTransaction();
              //增加新字段。
                try
                {
            		// Selects table names matching the LIKE patterns 'group_1%' through
            		// 'group_9%'.
            		String sql = "select name from sqlite_master where type = 'table' and (name like 'group_1%' or name like 'group_2%'"
            				+ "or name like 'group_3%' or name like 'group_4%' or name like 'group_5%'"
            				+ "or name like 'group_6%' or name like 'group_7%' or name like 'group_8%' or name like 'group_9%' ) ;";
            		Cursor cur = db.rawQuery(sql, null);
            		
                    List<String> sqlList = new ArrayList<String>();
                    if (cur != null){                
                        for (boolean res = cur.moveToFirst(); res; res = cur.moveToNext()) {
                            sqlList.add(cur.getString(0));
                        }
                        // All names are collected and the cursor is closed before any ALTER TABLE
                        // runs.
                        cur.close();
                        for(String str : sqlList){
                        	db.execSQL("ALTER TABLE "+str+" ADD COLUMN actor_id INTEGER(64)");
                			db.execSQL("ALTER TABLE "+str+" ADD COLUMN actor_name TEXT");
                            db.execSQL("ALTER TABLE "+str+" ADD COLUMN signature TEXT");
                            db.execSQL("ALTER TABLE "+str+" ADD COLUMN app_source INTEGER");
                        }
                        
                        DebugLog.logVerbose(TAG, ">>XmppDatabaseHelper onUpgrade succeed");
                    }
                    
                    // Reached only when every ALTER succeeded; if one throws, the catch skips this
                    // line and endTransaction rolls back every column added in this transaction.
                    db.setTransactionSuccessful();
                }
                catch (Throwable e) {
                    DebugLog.logError(TAG, e.getMessage());
                    e.printStackTrace();
                }
                finally{
                	db.endTransaction();
                }
	            break;
            default:
            	break;
        }
        
        DebugLog.logVerbose(TAG, "onUpgrade ok");
    	
    }
}
