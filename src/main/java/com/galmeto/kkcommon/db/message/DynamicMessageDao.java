/*
 * Stores DynamicMessage records in one table of the shared message database. It fills in the
 * query, save, delete and create hooks that MessageDatabase's queued tasks call while holding its
 * lock. Besides normal rows, it keeps a per-account row with msg_id 0 whose unread_count holds a
 * count; saveDynamicMessage moves, replaces or deletes that row, and queryMessages returns it
 * among the normal rows. markReadAsync queues a MarkReadTask that runs markRead under the same
 * lock and passes back how many rows changed. Each query, save, delete and mark method opens its
 * own handle and closes it before returning.
 */
package com.galmeto.kkcommon.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.DynamicMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue.Task;

import java.util.ArrayList;

/**
 * Rows live in table msg_dynamic inside the shared message.db. Column names do not match the
 * DynamicMessage fields they are read into, so the pairing in queryMessages and saveMessages must stay in
 * step.
 */
public class DynamicMessageDao extends MessageDatabase {
    private static final String logTag = DynamicMessageDao.class
            .getSimpleName();

    public DynamicMessageDao(Context context) {
        super(context);

        // Assigned right after super(); SQLiteOpenHelper does not open the file in its
        // constructor, so the name is set before createTables can run from onCreate or onOpen.
        this.tableName = "msg_dynamic";
    }

    /**
     * Receives the number of rows markRead changed, which is 0 when nothing matched, no handle was
     * obtained or the update threw.
     */
    public interface CountCallback {
        public void onCount(int count);
    }

    /**
     * Carries markReadAsync's arguments until the base class's task queue runs it.
     */
    final class MarkReadTask extends Task {
        private long accountId;
        private long dynamicId;
        private CountCallback callback;

        public MarkReadTask(CountCallback callback, long accountId,
                            long dynamicId) {
            this.accountId = accountId;
            this.dynamicId = dynamicId;
            this.callback = callback;
        }

        @Override
        public final void execute() {
            int count = 0;

            // Holding the shared lock keeps this update from overlapping the base class's queued
            // tasks; markRead takes no lock itself, so only this queued path is serialized.
            synchronized (lock) {
                count = markRead(accountId, dynamicId);
            }

            // The callback is optional and runs after the lock is released, so its work does not
            // hold up other tasks.
            if (callback != null) {
                callback.onCount(count);
            }
        }
    }

    /*
     * 获得来消息列表
     */
    @Override
    protected final ArrayList<BaseRecord> queryMessages(long accountId,
                                                        long oldestTime, int count) {
        // Stays null when no readable handle is obtained; otherwise an empty list means no rows
        // matched.
        ArrayList<BaseRecord> timings = null;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            timings = new ArrayList<BaseRecord>();
            // Selects the account's rows strictly older than oldestTime plus the msg_id 0 row
            // stamped exactly at oldestTime, newest first, capped at count. With oldestTime 1000,
            // rows at 999 are returned, a row at 1000 with msg_id 5 is not, and the msg_id 0 row
            // at 1000 is. Among equal times, unread_count ascending puts normal rows (saved with
            // 0) before a count row with a positive count.
            Cursor c = db.rawQuery(" SELECT * FROM " +
                            tableName
                            + " WHERE account_userid = "
                            + accountId
                            + " and (time < "
                            + oldestTime
                            + " "
                            + "or (time = "
                            + oldestTime + " and msg_id = 0)) "
                            + "order by time desc, unread_count asc limit 0,"
                            + count,
                    null);
            // moveToFirst returns false on an empty cursor, so the loop body never runs and the
            // empty list is returned.
            for (boolean newRecord = c.moveToFirst(); newRecord; newRecord = c
                    .moveToNext()) {
                DynamicMessage t = new DynamicMessage();

                t.setTargetId(getLongColumn(c, "account_userid"));
                t.setUserId(getLongColumn(c, "msg_id"));
                t.setName(getStringColumn(c, "thumb"));
                t.setAvatar(getStringColumn(c, "title"));
                t.setSignature(getStringColumn(c, "content"));
                t.setCreateTime(getLongColumn(c, "time"));
                t.setType(getIntColumn(c, "type"));
                t.setCount(getIntColumn(c, "read_flag"));
                t.setDynamicId(getLongColumn(c, "dynamic_id"));
                t.setSenderId(getLongColumn(c, "user_id"));
                t.setGender(getIntColumn(c, "sex"));
                t.setStatus(getIntColumn(c, "user_data"));
                t.setContent(getStringColumn(c, "user_text"));
                // Sort receives 0 for rows written by saveMessages and the stored count for the
                // msg_id 0 row written by saveDynamicMessage.
                t.setSort(getIntColumn(c, "unread_count"));
                t.setTargetUserId(getLongColumn(c, "target"));

                timings.add(t);
            }
            c.close();

            db.close();
        }

        return timings;
    }

    /**
     * Runs synchronously on the calling thread without taking the lock. The msg_id 0 row is found
     * by oldTime: with count 3, oldTime 100 and newTime 200, a row at 100 is rewritten to time 200
     * with unread_count 3; if no row sits at 100, a new one is inserted at 200. With count 0 or
     * less, the row at oldTime is deleted and newTime is ignored.
     */
    public final void saveDynamicMessage(long accountId, long oldTime,
                                         long newTime, int count) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            try {
                if (count <= 0) {
                    db.delete(
                            tableName,
                            "account_userid=? and time=? and msg_id=?",
                            new String[]{String.valueOf(accountId), String.valueOf(oldTime),
                                    String.valueOf(0)});
                } else {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("account_userid", accountId);
                    initialValues.put("msg_id", 0);
                    initialValues.put("thumb", "");
                    initialValues.put("title", "");
                    initialValues.put("content", "");
                    initialValues.put("time", newTime);
                    initialValues.put("type", 0);
                    // read_flag 1 keeps this row out of markRead and the base class's
                    // mark-all-read update, both of which match read_flag 0 only.
                    initialValues.put("read_flag", 1);
                    initialValues.put("dynamic_id", 0);
                    initialValues.put("user_id", 0);
                    initialValues.put("sex", 1);
                    initialValues.put("unread_count", count);
                    initialValues.put("user_data", 0);
                    initialValues.put("user_text", "");
                    initialValues.put("target", 0);

                    // Every column is rewritten, so the update replaces the whole row rather than
                    // merging with its old values.
                    int rows = db.update(tableName, initialValues,
                            "account_userid=? and time=? and msg_id=?",
                            new String[]{String.valueOf(accountId), String.valueOf(oldTime),
                                    String.valueOf(0)});
                    if (rows <= 0) {
                        // No row sat at oldTime, so the count row is created with the new time.
                        db.insert(tableName, null, initialValues);
                    }
                }
                // Only reached when no statement threw; otherwise endTransaction rolls back and
                // the exception goes on to the caller.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Runs from both onCreate and onOpen of the base class, so IF NOT EXISTS leaves an existing
     * table untouched; an SQLException is logged and swallowed.
     */
    @Override
    protected final void createTables(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS " + tableName
                    + " (account_userid INTEGER(64),"
                    + "msg_id INTEGER(64),"
                    + "thumb TEXT,"
                    + "title TEXT,"
                    + "content TEXT," + "time INTEGER(64)," + "type INTEGER,"
                    + "read_flag INTEGER,"
                    + "user_id INTEGER(64),"
                    + "sex INTEGER,"
                    + "dynamic_id INTEGER(64),"
                    + "unread_count INTEGER,"
                    + "target INTEGER(64)," + "user_data INTEGER,"
                    + "user_text TEXT" + ");";

            DebugLog.logDebug(logTag, "sql =" + sql);
            db.execSQL(sql);
        } catch (SQLException e) {
            DebugLog.logDebug(logTag, e.toString());
        }
    }

    /**
     * Returns immediately; the update runs when the task queue executes the MarkReadTask, and a
     * null callback simply gets no result.
     */
    public final void markReadAsync(CountCallback callback, long accountId,
                                    long dynamicId) {
        taskQueue.enqueue(new MarkReadTask(callback, accountId, dynamicId));
    }

    /**
     * Removes every row of the account, including its msg_id 0 count row. Returns true only when
     * at least one row went, so false covers both nothing to delete and no handle.
     */
    @Override
    protected final boolean deleteByAccount(long accountId) {
        boolean successful = false;

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            int count = 0;
            try {
                count = db.delete(tableName, "account_userid=?",
                        new String[]{String.valueOf(accountId)});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            db.close();

            if (count > 0) {
                successful = true;
            }
        }

        return successful;
    }

    /**
     * Matches on account and msg_id together, so msgId 0 also removes the account's count row.
     * True only when at least one row was deleted.
     */
    @Override
    protected final boolean deleteByMsgId(long accountId, long msgId) {
        boolean successful = false;

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            int count = 0;
            try {
                count = db.delete(tableName,
                        "account_userid=? and msg_id=?",
                        new String[]{String.valueOf(accountId),
                                String.valueOf(msgId)});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            db.close();
            if (count > 0) {
                successful = true;
            }
        }

        return successful;
    }

    @Override
    protected final boolean saveMessages(ArrayList<BaseRecord> msgs) {
        // Entries that are not DynamicMessage are skipped. unread_count is always written as 0. An
        // existing row with the same account and msg_id is overwritten; a negative msg_id is never
        // matched and always inserts a new row.
        boolean successful = false;

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            try {
                // An empty list commits an empty transaction and the method returns true.
                for (BaseRecord r : msgs) {
                    if (r instanceof DynamicMessage) {
                        DynamicMessage t = (DynamicMessage) r;
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("account_userid", t.getTargetId());
                        initialValues.put("msg_id", t.getUserId());
                        initialValues.put("thumb", t.getName());
                        initialValues.put("title", t.getAvatar());
                        initialValues.put("content", t.getSignature());
                        initialValues.put("time", t.getCreateTime());
                        initialValues.put("type", t.getType());
                        initialValues.put("read_flag", t.getCount());
                        initialValues.put("dynamic_id", t.getDynamicId());
                        initialValues.put("user_id", t.getSenderId());
                        initialValues.put("sex", t.getGender());
                        initialValues.put("unread_count", 0);
                        initialValues.put("user_data", t.getStatus());
                        initialValues.put("user_text", t.getContent());
                        initialValues.put("target", t.getTargetUserId());

                        int rows = 0;
                        if (t.getUserId() >= 0) {
                            rows = db.update(tableName, initialValues,
                                    "account_userid=? and msg_id=?",
                                    new String[]{
                                            String.valueOf(t.getTargetId()),
                                            String.valueOf(t.getUserId())});
                        }
                        if (rows <= 0) {
                            db.insert(tableName, null, initialValues);
                        }
                    }
                }
                // successful is set only after the whole loop; an SQLException in any row rolls
                // back every row of the batch.
                db.setTransactionSuccessful();
                successful = true;
            } catch (SQLException e) {
                successful = false;
            } finally {
                db.endTransaction();
            }

            db.close();
            // The list passed in is cleared after any attempt, success or not; it is left
            // untouched only when no handle was obtained.
            msgs.clear();
        }

        return successful;
    }

    /**
     * Sets read_flag to 1 on the account's rows for this dynamic_id that still have read_flag 0,
     * and returns how many changed. With three matching rows of which two are unread it returns 2,
     * and an immediate second call returns 0. Takes no lock; markReadAsync adds it.
     */
    public final int markRead(long accountId, long dynamicId) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;

        if (db != null) {
            db.beginTransaction();

            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("read_flag", 1);

                count = db.update(
                        tableName,
                        initialValues,
                        "account_userid=? and dynamic_id=? and read_flag=?",
                        new String[]{String.valueOf(accountId),
                                String.valueOf(dynamicId),
                                String.valueOf(0)});

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                count = 0;
            } finally {
                db.endTransaction();
            }

            db.close();
        }

        return count;
    }
}
