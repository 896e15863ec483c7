/*
 * Base SQLite helper for the file message.db at schema version 4, extended by table-specific
 * classes such as DynamicMessageDao that set tableName and supply the create, query, save and
 * delete hooks. The public load, update, delete and mark-all-read methods wrap those hooks in Task
 * objects on a per-instance TaskQueue. Each task does its database work while holding the
 * instance's lock and, where it has a callback, reports outside the lock. countMessages instead
 * runs synchronously under the same lock. onCreate and onOpen both call createTables, and
 * onUpgrade adds columns step by step from the stored version.
 */
package com.galmeto.kkcommon.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;
import com.galmeto.kkcommon.util.TaskQueue.Task;

import java.util.ArrayList;

public abstract class MessageDatabase extends SQLiteOpenHelper {

    private static final String logTag = MessageDatabase.class.getSimpleName();
    private Context context;
    /**
     * Per-instance queue; every asynchronous method below enqueues onto it, and the tasks it runs
     * call back into this helper.
     */
    protected TaskQueue taskQueue = new TaskQueue();

    /**
     * One lock per helper instance; it serializes the queued tasks and countMessages of this
     * instance only, not those of another instance opened on the same file.
     */
    protected Object lock;
    /**
     * Left null here; each subclass must assign it in its constructor before any query or task
     * uses it.
     */
    protected String tableName;

    /**
     * Every subclass opens the same file name at version 4, so the stored version seen by
     * onUpgrade is shared among them.
     */
    public MessageDatabase(Context context) {
        super(context, "message.db", null, 4);

        this.context = context;
        lock = new Object();
    }

    /**
     * Counts the account's rows in this helper's table on the calling thread; returns 0 when no
     * handle is obtained.
     */
    public final int countMessages(long accountId) {
        int count = 0;

        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                DebugLog.logError(logTag,
                        "load local message but getReadableDatabase null");
            } else {
                Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tableName
                        + " WHERE account_userid = " + accountId, null);
                // COUNT(*) always yields exactly one row, so moveToFirst succeeds and getInt(0)
                // reads 0 when the account has no rows.
                c.moveToFirst();

                count = c.getInt(0);

                c.close();
                db.close();
            }
        }

        return count;
    }

    /**
     * Receives queryMessages' result, which may be null when the subclass could not open the
     * database.
     */
    public interface ListCallback {
        public void onLoaded(ArrayList<BaseRecord> timings);
    }

    public interface UpdateCallback {
        public void onUpdated(boolean result, ArrayList<BaseRecord> timings);
    }

    /*
     * 获得来消息列表
     */
    protected abstract ArrayList<BaseRecord> queryMessages(long accountId,
                                                           long oldestTime, int count);

    public interface BooleanCallback {
        public void onResult(boolean result);
    }

    /*
     * 获得来消息列表
     */
    public final void loadMessages(ListCallback callback, long accountId,
                                   long oldestTime, int count) {
        // With a null callback nothing is queued, since the loaded list would have nowhere to go.
        DebugLog.logVerbose(logTag, "asyncLoadMessage :" + accountId);

        if (callback != null) {
            taskQueue
                    .enqueue(new LoadTask(callback, accountId, oldestTime, count));
        }
    }

    /**
     * time is handed to queryMessages as oldestTime, and limit as its maximum row count.
     */
    final class LoadTask extends Task {
        private long accountId;
        private long time;
        private int limit;
        private ListCallback callback;

        public LoadTask(ListCallback callback, long accountId, long time,
                        int limit) {
            this.accountId = accountId;
            this.time = time;
            this.limit = limit;

            this.callback = callback;
        }

        @Override
        public final void execute() {
            ArrayList<BaseRecord> timings;

            // Holding the lock keeps the query from overlapping other tasks of this helper; the
            // callback below runs after it is released.
            synchronized (lock) {
                timings = queryMessages(accountId, time, limit);
            }

            if (callback != null) {
                callback.onLoaded(timings);
            }
        }
    }


    /**
     * Called only from DeleteAccountTask while the lock is held; the boolean goes straight to the
     * caller's callback.
     */
    protected abstract boolean deleteByAccount(long accountId);

    protected abstract boolean deleteByMsgId(long accountId, long msgId);

    /*
     * 删除账号的消息
     */
    public final void deleteAccount(BooleanCallback callback, long accountId) {
        taskQueue.enqueue(new DeleteAccountTask(callback, accountId));
    }


    /*
     * 删除单个对话
     */
    public final void deleteMessage(BooleanCallback callback, long accountId,
                                    long msgId) {
        taskQueue.enqueue(new DeleteMessageTask(callback, accountId, msgId));
    }


    /*
     * 更新消息列表
     */
    public final void updateMessages(UpdateCallback callback,
                                     ArrayList<BaseRecord> timings) {
        // timings must not be null, since UpdateTask copies it right here on the caller's thread;
        // later changes to the caller's list do not reach the save.
        DebugLog.logVerbose(logTag, "asynUpdateMessage:"
                + timings);
        taskQueue.enqueue(new UpdateTask(timings, callback));
    }

    /**
     * Returns -1 when the cursor has no such column; getLongColumn and getStringColumn do the same
     * with -1 and null.
     */
    protected static int getIntColumn(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);

        return index >= 0 ? c.getInt(index) : -1;
    }

    protected static long getLongColumn(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);

        return index >= 0 ? c.getLong(index) : -1;
    }

    protected static String getStringColumn(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);

        return index >= 0 ? c.getString(index) : null;
    }

    /**
     * Called on every open, not only on creation, so implementations must tolerate an already
     * existing table.
     */
    protected abstract void createTables(SQLiteDatabase db);

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.logVerbose(logTag, "onCreate " + db);

        // Runs only when message.db does not exist yet; later opens reach createTables through
        // onOpen.
        createTables(db);
    }

    /**
     * message.db holds the tables of several helpers, so each makes its own when it opens the file
     * that another one created.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keeps the inherited behavior, which in SQLiteOpenHelper throws when the stored version
        // is newer than 4.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps below only add columns; no table or row is dropped.
        DebugLog.logWarn(logTag, "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");

        // Cases fall through so every step from the stored version onward runs. From 1 to 4: case
        // 1 runs, oldVersion becomes 2, which is not 4, so case 2 runs; 2 + 1 is 3, not 4, so case
        // 3 runs and breaks. From 1 to 2, the check after case 1 breaks at once.
        switch (oldVersion) {
            case 1:
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE msg_secretary ADD COLUMN sex INTEGER");
                    db.setTransactionSuccessful();
                } catch (Throwable t) {
                    DebugLog.logError(logTag, t.getMessage());
                    t.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                if (++oldVersion == newVersion) {
                    break;
                }
            case 2:
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE msg_dynamic ADD COLUMN target INTEGER(64)");
                    db.setTransactionSuccessful();
                } catch (Throwable t) {
                    DebugLog.logError(logTag, t.getMessage());
                    t.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                // oldVersion is not incremented here, so the check compares the version this step
                // leaves behind, oldVersion + 1, with the target.
                if (oldVersion + 1 == newVersion) {
                    break;
                }
            case 3:
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE message_sheet ADD COLUMN group_id INTEGER(64)");
                    db.setTransactionSuccessful();
                } catch (Throwable t) {
                    DebugLog.logError(logTag, t.getMessage());
                    t.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                break;
        }

        DebugLog.logVerbose(logTag, "onUpgrade ok");
    }

    final class DeleteAccountTask extends Task {
        private long accountId;
        private BooleanCallback callback;

        public DeleteAccountTask(BooleanCallback callback, long accountId) {
            this.accountId = accountId;
            this.callback = callback;
        }

        @Override
        public final void execute() {
            boolean result = false;

            synchronized (lock) {
                result = deleteByAccount(accountId);
            }

            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    final class UpdateTask extends Task {
        private ArrayList<BaseRecord> messages;
        private UpdateCallback callback;

        public UpdateTask(ArrayList<BaseRecord> messages,
                          UpdateCallback callback) {
            this.messages = new ArrayList<>(messages);
            this.callback = callback;
        }

        @Override
        public final void execute() {
            boolean result = false;

            synchronized (lock) {
                result = saveMessages(messages);
            }

            if (callback != null) {
                // The callback gets a fresh copy of the task's list as it stands after
                // saveMessages.
                callback.onUpdated(result, new ArrayList<>(messages));
            }

            // Clearing drops the task's references to the records once the callback has returned.
            messages.clear();
        }
    }


    /**
     * Marks every unread row of the current profile user in this helper's table as read, with no
     * callback; the account id is read from CommonSetting when the task runs, not when it is
     * queued.
     */
    final class ClearReadTask extends Task {

        public ClearReadTask() {
        }

        @Override
        public final void execute() {
            synchronized (lock) {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    db.beginTransaction();

                    try {
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("read_flag", 1);

                        db.update(tableName, initialValues,
                                "account_userid=? and read_flag=?",
                                new String[]{
                                        String.valueOf(CommonSetting
                                                .getInstance()
                                                .getProfileUserId()),
                                        String.valueOf(0)});

                        db.setTransactionSuccessful();
                    } catch (SQLException e) {
                        // The exception is printed and the transaction rolled back, so either all
                        // of the profile's rows change or none.
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    db.close();
                }
            }
        }
    }

    final class DeleteMessageTask extends Task {
        private long accountId;
        private long msgId = -1;
        private BooleanCallback callback;

        DeleteMessageTask(BooleanCallback callback, long accountId, long msgId) {
            this.accountId = accountId;
            this.msgId = msgId;
            this.callback = callback;
        }

        @Override
        public final void execute() {
            boolean result = false;

            synchronized (lock) {
                result = deleteByMsgId(accountId, msgId);
            }

            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * Returns at once; the number of rows changed is never reported.
     */
    public final void markAllRead() {
        taskQueue.enqueue(new ClearReadTask());
    }

    /**
     * Called only from UpdateTask while the lock is held; the task passes its own copy, so an
     * implementation may clear the list, as DynamicMessageDao's does.
     */
    protected abstract boolean saveMessages(ArrayList<BaseRecord> msgs);
}
