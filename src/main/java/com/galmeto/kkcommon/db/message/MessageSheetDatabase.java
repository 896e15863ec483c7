package com.galmeto.kkcommon.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The message sheets of the news list (message_sheet in message.db): one row per account, sheet
 * type (12 a group chat, 13 the group notices, others the news categories and room messages) and
 * group id (MsgSheet.groupId), with its unread count (MsgSheet.unreadCount). A sheet's account is its
 * target id; a sheet saved without one belongs to the signed-in account.
 */
public class MessageSheetDatabase extends MessageDatabase {

    private static final String logTag = MessageSheetDatabase.class.getSimpleName();
    private static MessageSheetDatabase instance;

    public static synchronized MessageSheetDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSheetDatabase(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, (byte) 0);
        }
        return instance;
    }

    public MessageSheetDatabase(Context context, byte unused) {
        super(context);
        tableName = "message_sheet";
    }

    @Override
    protected final void createTables(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                    + " (account_userid INTEGER(64), msg_id INTEGER(64), thumb TEXT, title TEXT,"
                    + " signature TEXT, content TEXT, time INTEGER(64), type INTEGER, read_flag INTEGER,"
                    + " status INTEGER, sort INTEGER, group_id INTEGER(64), unread_count INTEGER,"
                    + " stamp INTEGER(64), is_read INTEGER);");
        } catch (SQLException e) {
            DebugLog.logDebug(logTag, e.toString());
        }
    }

    /** message.db is shared with other tables, so this one is made when first used. */
    private SQLiteDatabase open() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            createTables(db);
        }
        return db;
    }

    private static long accountOf(BaseRecord r) {
        return r.getTargetId() > 0 ? r.getTargetId() : CommonSetting.getInstance().getProfileUserId();
    }

    private static String keyWhere(long groupId) {
        return groupId != 0 ? "account_userid=? and type=? and group_id=?" : "account_userid=? and type=?";
    }

    private static String[] keyArgs(long account, int type, long groupId) {
        return groupId != 0
                ? new String[]{String.valueOf(account), String.valueOf(type), String.valueOf(groupId)}
                : new String[]{String.valueOf(account), String.valueOf(type)};
    }

    /**
     * Writes one sheet over the stored one of the same account, type and group (a sheet of no
     * group, as the server's list sends them, over the stored one of its type); with addUnread its
     * unread count adds to the stored one.
     */
    private boolean upsert(SQLiteDatabase db, MsgSheet s, boolean addUnread) {
        long account = accountOf(s);
        String where = keyWhere(Math.max(0, s.getGroupId()));
        String[] args = keyArgs(account, s.getType(), Math.max(0, s.getGroupId()));
        int unread = s.getUnreadCount();
        if (addUnread) {
            Cursor c = db.query(tableName, new String[]{"unread_count"}, where, args, null, null, null);
            if (c.moveToFirst()) {
                unread += c.getInt(0);
            }
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("account_userid", account);
        v.put("msg_id", s.getUserId());
        v.put("thumb", s.getName());
        v.put("title", s.getAvatar());
        v.put("signature", s.getSignature());
        v.put("content", s.getContent());
        v.put("time", s.getCreateTime());
        v.put("type", s.getType());
        v.put("read_flag", s.getCount());
        v.put("status", s.getStatus());
        v.put("sort", s.getSort());
        v.put("group_id", s.getGroupId());
        v.put("unread_count", unread);
        v.put("stamp", s.getTimestamp());
        v.put("is_read", s.isRead() ? 1 : 0);
        if (db.update(tableName, v, where, args) == 0) {
            return db.insert(tableName, null, v) != -1;
        }
        return true;
    }

    private boolean saveAll(List<? extends BaseRecord> records, boolean addUnread) {
        boolean ok = false;
        synchronized (lock) {
            SQLiteDatabase db = open();
            if (db != null) {
                db.beginTransaction();
                try {
                    for (BaseRecord r : records) {
                        if (r instanceof MsgSheet) {
                            upsert(db, (MsgSheet) r, addUnread);
                        }
                    }
                    db.setTransactionSuccessful();
                    ok = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return ok;
    }

    /** A server list replaces the stored sheets' fields and unread counts. */
    @Override
    protected final boolean saveMessages(ArrayList<BaseRecord> msgs) {
        return saveAll(msgs, false);
    }

    /**
     * Queued: new messages of the IM add their unread counts to the stored sheets.
     */
    public final void saveMessages(final UpdateCallback callback, List<? extends BaseRecord> records) {
        final ArrayList<BaseRecord> copy = new ArrayList<BaseRecord>(records);
        taskQueue.enqueue(new Task() {
            @Override
            public void execute() {
                boolean ok = saveAll(copy, true);
                if (callback != null) {
                    callback.onUpdated(ok, copy);
                }
            }
        });
    }

    public final void saveSheets(UpdateCallback callback, List<? extends BaseRecord> records) {
        saveMessages(callback, records);
    }

    /** Runs at once on the calling thread. */
    public final boolean saveMessage(MsgSheet sheet, boolean addUnread) {
        ArrayList<BaseRecord> one = new ArrayList<BaseRecord>();
        one.add(sheet);
        return saveAll(one, addUnread);
    }

    @Override
    protected final ArrayList<BaseRecord> queryMessages(long accountId, long oldestTime, int count) {
        ArrayList<BaseRecord> sheets = null;
        SQLiteDatabase db = open();
        if (db != null) {
            sheets = new ArrayList<BaseRecord>();
            Cursor c = db.query(tableName, null, "account_userid=? and time<?",
                    new String[]{String.valueOf(accountId), String.valueOf(oldestTime)}, null, null,
                    "time desc", String.valueOf(count));
            for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
                MsgSheet s = new MsgSheet();
                s.setTargetId(getLongColumn(c, "account_userid"));
                s.setUserId(getLongColumn(c, "msg_id"));
                s.setName(getStringColumn(c, "thumb"));
                s.setAvatar(getStringColumn(c, "title"));
                s.setSignature(getStringColumn(c, "signature"));
                s.setContent(getStringColumn(c, "content"));
                s.setCreateTime(getLongColumn(c, "time"));
                s.setType(getIntColumn(c, "type"));
                s.setCount(getIntColumn(c, "read_flag"));
                s.setStatus(getIntColumn(c, "status"));
                s.setSort(getIntColumn(c, "sort"));
                s.setGroupId(getLongColumn(c, "group_id"));
                s.setUnreadCount(getIntColumn(c, "unread_count"));
                s.setTimestamp(getLongColumn(c, "stamp"));
                s.setRead(getIntColumn(c, "is_read") == 1);
                sheets.add(s);
            }
            c.close();
            db.close();
        }
        return sheets;
    }

    private int delete(String where, String[] args) {
        int n = 0;
        synchronized (lock) {
            SQLiteDatabase db = open();
            if (db != null) {
                n = db.delete(tableName, where, args);
                db.close();
            }
        }
        return n;
    }

    private void postDelete(final BooleanCallback callback, final String where, final String[] args) {
        taskQueue.enqueue(new Task() {
            @Override
            public void execute() {
                delete(where, args);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    @Override
    protected final boolean deleteByAccount(long accountId) {
        delete("account_userid=?", new String[]{String.valueOf(accountId)});
        return true;
    }

    @Override
    protected final boolean deleteByMsgId(long accountId, long msgId) {
        return delete("account_userid=? and msg_id=?",
                new String[]{String.valueOf(accountId), String.valueOf(msgId)}) > 0;
    }

    /** Queued: the signed-in account's sheets of a type, or of one group when groupId is not 0. */
    public final void postDeleteMessages(BooleanCallback callback, int type, long groupId) {
        long account = CommonSetting.getInstance().getProfileUserId();
        postDelete(callback, keyWhere(groupId), keyArgs(account, type, groupId));
    }

    /** Queued: the group chat and group notice sheets of an account. */
    public final void postDeleteGroupMessages(BooleanCallback callback, long accountId) {
        postDelete(callback, "account_userid=? and type in (12, 13)", new String[]{String.valueOf(accountId)});
    }

    /** Queued: an account's room messages (message type 1). */
    public final void deleteAllRoomMessages(BooleanCallback callback, long accountId) {
        postDelete(callback, "account_userid=? and status=1", new String[]{String.valueOf(accountId)});
    }

    /** Queued: one room message of an account, by its time stamp. */
    public final void deleteRoomMessage(BooleanCallback callback, long accountId, long stamp) {
        postDelete(callback, "account_userid=? and stamp=?",
                new String[]{String.valueOf(accountId), String.valueOf(stamp)});
    }

    /** Queued: the signed-in account's sheet of a type (and group). */
    public final void removeSheet(BooleanCallback callback, int type, long groupId) {
        postDeleteMessages(callback, type, groupId);
    }

    /** The unread messages of an account's sheets of a type. */
    public final int getNewCount(long accountId, int type) {
        int count = 0;
        synchronized (lock) {
            SQLiteDatabase db = open();
            if (db != null) {
                Cursor c = db.rawQuery("SELECT SUM(unread_count) FROM " + tableName
                        + " WHERE account_userid=? and type=?",
                        new String[]{String.valueOf(accountId), String.valueOf(type)});
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                c.close();
                db.close();
            }
        }
        return count;
    }

    /** The sheets of an account, or only those with unread messages. */
    public final int getLocalMessageCount(long accountId, boolean unreadOnly) {
        int count = 0;
        synchronized (lock) {
            SQLiteDatabase db = open();
            if (db != null) {
                Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE account_userid=?"
                        + (unreadOnly ? " and unread_count>0" : ""), new String[]{String.valueOf(accountId)});
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                c.close();
                db.close();
            }
        }
        return count;
    }

    private boolean clearUnread(long accountId, int type, long groupId) {
        boolean ok = false;
        synchronized (lock) {
            SQLiteDatabase db = open();
            if (db != null) {
                ContentValues v = new ContentValues();
                v.put("unread_count", 0);
                v.put("is_read", 1);
                db.update(tableName, v, keyWhere(groupId), keyArgs(accountId, type, groupId));
                ok = true;
                db.close();
            }
        }
        return ok;
    }

    /**
     * Marks an account's sheets of a type (or of one group) read; queued when post is true (the
     * answer is then true), else done at once.
     */
    public final boolean clearUnreadMessage(final long accountId, final int type, final long groupId, boolean post) {
        if (post) {
            taskQueue.enqueue(new Task() {
                @Override
                public void execute() {
                    clearUnread(accountId, type, groupId);
                }
            });
            return true;
        }
        return clearUnread(accountId, type, groupId);
    }

    public final void markRead(long accountId, int type, long groupId, boolean post) {
        clearUnreadMessage(accountId, type, groupId, post);
    }

    /** Queued: the group sheets' unread total becomes the IM message count. */
    public final void postRefreshUnreadCount() {
        taskQueue.enqueue(new Task() {
            @Override
            public void execute() {
                long account = CommonSetting.getInstance().getProfileUserId();
                int total = getNewCount(account, 12) + getNewCount(account, 13);
                CommonSetting.getInstance().setMessageCount(total, true);
            }
        });
    }

    private void postUpdate(final long accountId, final int type, final long groupId, final ContentValues v) {
        taskQueue.enqueue(new Task() {
            @Override
            public void execute() {
                synchronized (lock) {
                    SQLiteDatabase db = open();
                    if (db != null) {
                        db.update(tableName, v, keyWhere(groupId), keyArgs(accountId, type, groupId));
                        db.close();
                    }
                }
            }
        });
    }

    /** Queued: a sheet's picture and title (a group's icon and name). */
    public final void postUpdateThumbTitle(long accountId, int type, long groupId, String thumb, String title) {
        ContentValues v = new ContentValues();
        v.put("thumb", thumb);
        v.put("title", title);
        postUpdate(accountId, type, groupId, v);
    }

    /** Queued: a sheet's text. */
    public final void postUpdateUserText(long accountId, int type, long groupId, String text) {
        ContentValues v = new ContentValues();
        v.put("content", text);
        postUpdate(accountId, type, groupId, v);
    }
}
