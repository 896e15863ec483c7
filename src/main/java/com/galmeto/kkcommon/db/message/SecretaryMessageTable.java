package com.galmeto.kkcommon.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.SecretaryMessage;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

/**
 * The secretary's messages, table msg_secretary of message.db, stored as DynamicMessageDao stores
 * its rows: one row a message, and one summary row (msg_id 0) that marks the page the server still
 * holds. The sender's gender is kept in sex, the sender's id in user_id.
 */
public class SecretaryMessageTable extends MessageDatabase {
    private static final String logTag = SecretaryMessageTable.class.getSimpleName();

    public SecretaryMessageTable(Context context) {
        super(context);
        this.tableName = "msg_secretary";
    }

    @Override
    protected final void createTables(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                    + " (account_userid INTEGER(64), msg_id INTEGER(64), thumb TEXT, title TEXT,"
                    + " content TEXT, time INTEGER(64), type INTEGER, read_flag INTEGER,"
                    + " user_id INTEGER(64), sex INTEGER, unread_count INTEGER, user_data INTEGER,"
                    + " user_text TEXT);");
        } catch (SQLException e) {
            DebugLog.logDebug(logTag, e.toString());
        }
    }

    /** Rows older than oldestTime, and the summary row at oldestTime, newest first. */
    @Override
    protected final ArrayList<BaseRecord> queryMessages(long accountId, long oldestTime, int count) {
        ArrayList<BaseRecord> records = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            records = new ArrayList<BaseRecord>();
            Cursor c = db.rawQuery("SELECT * FROM " + tableName
                    + " WHERE account_userid = ? and (time < ? or (time = ? and msg_id = 0))"
                    + " order by time desc, unread_count asc limit 0," + count,
                    new String[]{String.valueOf(accountId), String.valueOf(oldestTime),
                            String.valueOf(oldestTime)});
            for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
                SecretaryMessage r = new SecretaryMessage();
                r.setTargetId(getLongColumn(c, "account_userid"));
                r.setUserId(getLongColumn(c, "msg_id"));
                r.setName(getStringColumn(c, "thumb"));
                r.setAvatar(getStringColumn(c, "title"));
                r.setSignature(getStringColumn(c, "content"));
                r.setCreateTime(getLongColumn(c, "time"));
                r.setType(getIntColumn(c, "type"));
                r.setCount(getIntColumn(c, "read_flag"));
                r.setSenderId(getLongColumn(c, "user_id"));
                r.setGender(getIntColumn(c, "sex"));
                r.setSort(getIntColumn(c, "unread_count"));
                r.setStatus(getIntColumn(c, "user_data"));
                r.setContent(getStringColumn(c, "user_text"));
                records.add(r);
            }
            c.close();
            db.close();
        }
        return records;
    }

    /**
     * Moves the summary row from oldTime to newTime with count messages left on the server, or
     * removes it when count is 0 or less.
     */
    public final void saveMessage(long accountId, long oldTime, long newTime, int count) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String[] where = {String.valueOf(accountId), String.valueOf(oldTime), "0"};
            db.beginTransaction();
            try {
                if (count <= 0) {
                    db.delete(tableName, "account_userid=? and time=? and msg_id=?", where);
                } else {
                    ContentValues v = new ContentValues();
                    v.put("account_userid", accountId);
                    v.put("msg_id", 0);
                    v.put("time", newTime);
                    v.put("read_flag", 1);
                    v.put("unread_count", count);
                    if (db.update(tableName, v, "account_userid=? and time=? and msg_id=?", where) <= 0) {
                        db.insert(tableName, null, v);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    @Override
    protected final boolean deleteByAccount(long accountId) {
        return delete("account_userid=?", new String[]{String.valueOf(accountId)});
    }

    @Override
    protected final boolean deleteByMsgId(long accountId, long msgId) {
        return delete("account_userid=? and msg_id=?",
                new String[]{String.valueOf(accountId), String.valueOf(msgId)});
    }

    private boolean delete(String where, String[] args) {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            count = db.delete(tableName, where, args);
            db.close();
        }
        return count > 0;
    }

    /** Messages of the same account and id are overwritten; records that are not SecretaryMessage are skipped. */
    @Override
    protected final boolean saveMessages(ArrayList<BaseRecord> msgs) {
        boolean successful = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            try {
                for (BaseRecord r : msgs) {
                    if (r instanceof SecretaryMessage) {
                        SecretaryMessage s = (SecretaryMessage) r;
                        ContentValues v = new ContentValues();
                        v.put("account_userid", s.getTargetId());
                        v.put("msg_id", s.getUserId());
                        v.put("thumb", s.getName());
                        v.put("title", s.getAvatar());
                        v.put("content", s.getSignature());
                        v.put("time", s.getCreateTime());
                        v.put("type", s.getType());
                        v.put("read_flag", s.getCount());
                        v.put("user_id", s.getSenderId());
                        v.put("sex", s.getGender());
                        v.put("unread_count", 0);
                        v.put("user_data", s.getStatus());
                        v.put("user_text", s.getContent());
                        if (db.update(tableName, v, "account_userid=? and msg_id=?", new String[]{
                                String.valueOf(s.getTargetId()), String.valueOf(s.getUserId())}) <= 0) {
                            db.insert(tableName, null, v);
                        }
                    }
                }
                db.setTransactionSuccessful();
                successful = true;
            } catch (SQLException e) {
                successful = false;
            } finally {
                db.endTransaction();
            }
            db.close();
        }
        return successful;
    }
}
