/*
 * Keeps group join-application notifications in the group_notification table of the database
 * behind GroupDatabaseHelper. Most public methods only enqueue a task on a private TaskQueue. Each
 * task takes the helper's message lock, opens the database, works in a transaction and closes it.
 * Rows have no key; they are matched by applicant, group and either time or a pending state of 0.
 * Loaded rows become MessageInfo objects whose title and picture come from ContactManager's cache
 * when it has the user. Clearing the table, or deleting its last row, also posts a delete to
 * MessageSheetDatabase.
 */
package com.galmeto.kkcommon.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.group.message.ChannelStatus;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;

import java.util.ArrayList;
import java.util.List;

public class GroupNotificationDb
{
  private static final String TAG = GroupNotificationDb.class.getSimpleName();
  /**
   * Runs this instance's tasks; the message lock they take is shared with other users of the same
   * helper.
   */
  private TaskQueue taskQueue = new TaskQueue();
  private Context context;
  private GroupDatabaseHelper helper;
  private String tableName;

  public GroupNotificationDb(Context context, GroupDatabaseHelper helper)
  {
    this.context = context;
    this.helper = helper;
    this.tableName = "group_notification";
    DebugLog.logVerbose(TAG, "createGroupNotificationTable " + this.tableName);
    // Table creation runs synchronously in the constructor, on the caller's thread and under the
    // message lock.
    synchronized (this.helper.getMessageLock())
    {
      SQLiteDatabase db = this.helper.getWritableDatabase();
      try
      {
        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " (group_id INTEGER(64),applicant_id INTEGER(64),applicant_reason TEXT,time INTEGER(64),state INTEGER,applicant_name TEXT,url TEXT,user_data INTEGER,user_text TEXT);";
        DebugLog.logDebug(TAG, "sql =" + sql);
        db.execSQL(sql);
      }
      catch (SQLException e)
      {
        // Only logged; later queries on a missing table would fail.
        DebugLog.logDebug(TAG, e.toString());
      }
      db.close();
    }
  }

  /**
   * beforeTime and groupId are ignored. This loads the newest count rows of all groups below
   * a fixed time bound. It reads on the caller's thread, not through the task queue.
   */
  public final List<MessageInfo> loadLatestMessages(long beforeTime, int count, long groupId)
  {
    synchronized (this.helper.getMessageLock())
    {
      return loadMessages(922337203685477580L, count, -1L);
    }
  }

  public final void clearAll()
  {
    this.taskQueue.enqueue(new ClearTableTask());
  }

  public final void deleteMessage(long applicantId, long groupId, long time)
  {
    this.taskQueue.enqueue(new DeleteMessageTask(applicantId, groupId, time));
  }

  public final void queryMessages(MessageLoadCallback callback, long beforeTime, int count, long groupId)
  {
    // With a null callback nothing is queued.
    if (callback != null)
    {
      this.taskQueue.enqueue(new LoadMessagesTask(callback, beforeTime, 20, groupId));
    }
  }

  public final void saveMessage(MessageInfo message)
  {
    if (message != null)
      this.taskQueue.enqueue(new SaveMessageTask(message));
  }

  public final void updateStates(List<ChannelStatus> states)
  {
    if (states != null)
      this.taskQueue.enqueue(new UpdateStatesTask(states));
  }

  public final void saveApplicantsAsync(List<GroupJoinInfoExtension> applicants, long groupId, SaveCompleteCallback callback)
  {
    this.taskQueue.enqueue(new SaveApplicantsTask(applicants, null, groupId));
  }

  /**
   * The caller must hold the message lock, as SaveApplicantsTask does.
   */
  private boolean saveApplicants(List<GroupJoinInfoExtension> applicants, long groupId)
  {
    boolean saved = false;
    SQLiteDatabase db = this.helper.getWritableDatabase();
    if (db != null)
    {
      db.beginTransaction();
      try
      {
        for (GroupJoinInfoExtension applicant : applicants)
        {
          // For example, applicant 7 in group 3 with a state-0 row gets that row updated; if the
          // row has state 1, a new row is added beside it.
          ContentValues values = new ContentValues();
          values.put("group_id", Long.valueOf(groupId));
          values.put("applicant_id", Integer.valueOf(applicant.getApplication()));
          values.put("applicant_reason", applicant.getDesc());
          values.put("time", Long.valueOf(applicant.getDate()));
          values.put("state", Integer.valueOf(applicant.getState()));
          values.put("applicant_name", applicant.getNick());
          // update a pending application of the same applicant, otherwise add a new row
          if (db.update(this.tableName, values, "applicant_id=? and group_id=? and state=?", new String[] { String.valueOf(applicant.getApplication()), String.valueOf(groupId), String.valueOf(0) }) <= 0)
            db.insert(this.tableName, null, values);
        }
        // An empty list still commits and returns true.
        db.setTransactionSuccessful();
      }
      catch (SQLException e)
      {
        // The finally block still ends the transaction, rolling it back, and closes the database
        // before false is returned.
        return false;
      }
      finally
      {
        db.endTransaction();
        db.close();
      }
      saved = true;
    }
    return saved;
  }

  /**
   * Returns rows strictly older than beforeTime, newest first, at most count of them. For
   * example, passing the last row's time from a 20-row page fetches the next page, but other rows
   * with that exact time are skipped. Returns null when the database cannot be opened.
   */
  private List<MessageInfo> loadMessages(long beforeTime, int count, long groupId)
  {
    // Both callers hold the message lock around this call.
    SQLiteDatabase db = this.helper.getReadableDatabase();
    List<MessageInfo> messages;
    if (db == null)
    {
      DebugLog.logError(TAG, "load local message but getReadableDatabase null");
      messages = null;
    }
    else
    {
      messages = new ArrayList<>();
      // a negative group id loads the notifications of all groups
      String sql = groupId < 0L
        ? " SELECT * FROM " + this.tableName + " WHERE time < " + beforeTime + " order by time desc limit 0," + count
        : " SELECT * FROM " + this.tableName + " WHERE group_id = " + groupId + " and time < " + beforeTime + " order by time desc limit 0," + count;
      // For example, groupId 5, beforeTime 1000 and count 20 give "WHERE group_id = 5 and time <
      // 1000 order by time desc limit 0,20".
      Cursor cursor = db.rawQuery(sql, null);
      for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
      {
        MessageInfo message = new MessageInfo();
        message.setMsgId(CommonUtil.getLongColumn(cursor, "group_id"));
        message.setUserId(CommonUtil.getIntColumn(cursor, "applicant_id"));
        message.setSendTime(CommonUtil.getLongColumn(cursor, "time"));
        message.setBody(CommonUtil.getStringColumn(cursor, "applicant_reason"));
        message.setState(CommonUtil.getIntColumn(cursor, "state"));
        // With a null callback, a cache miss queues a lookup without notice, so a later load may
        // find the name.
        UserProfile contact = ContactManager.getInstance().getContact(message.getUserId(), null);
        if (contact != null)
        {
          message.setTitle(contact.getNickname());
          message.setTag(contact.getPortrait());
          // Marked done only when the contact came from the cache.
          message.markDone(true);
        }
        else
        {
          // Without a cached contact, the stored name and url are used, as written by
          // saveApplicants and SaveMessageTask.
          message.setTitle(CommonUtil.getStringColumn(cursor, "applicant_name"));
          message.setTag(CommonUtil.getStringColumn(cursor, "url"));
        }
        messages.add(message);
      }
      cursor.close();
      db.close();
    }
    return messages;
  }

  public static abstract interface MessageLoadCallback
  {
    public abstract void onMessagesLoaded(List<MessageInfo> messages);
  }

  public static abstract interface SaveCompleteCallback
  {
  }

  /**
   * Empties the table, then asks MessageSheetDatabase to delete with the arguments 13 and 0.
   */
  final class ClearTableTask extends TaskQueue.Task
  {
    ClearTableTask()
    {
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        SQLiteDatabase db = GroupNotificationDb.this.helper.getWritableDatabase();
        if (db != null)
        {
          db.beginTransaction();
          try
          {
            // On failure the delete is rolled back, but the MessageSheetDatabase delete below is
            // still posted.
            db.delete(GroupNotificationDb.this.tableName, null, null);
            db.setTransactionSuccessful();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
          finally
          {
            db.endTransaction();
          }
          db.close();
          ClearTableCallback callback = new ClearTableCallback(GroupNotificationDb.this);
          MessageSheetDatabase.getInstance(GroupNotificationDb.this.context).postDeleteMessages(callback, 13, 0L);
        }
      }
    }
  }

  final class DeleteMessageTask extends TaskQueue.Task
  {
    private long applicantId;
    private long groupId;
    private long time;

    public DeleteMessageTask(long applicantId, long groupId, long time)
    {
      this.applicantId = applicantId;
      this.groupId = groupId;
      this.time = time;
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        SQLiteDatabase db = GroupNotificationDb.this.helper.getWritableDatabase();
        if (db != null)
        {
          db.beginTransaction();
          try
          {
            // with no applicant and no time, every notification of the group is removed
            if ((this.applicantId == 0L) && (this.time == 0L))
              db.delete(GroupNotificationDb.this.tableName, "group_id=?", new String[] { String.valueOf(this.groupId) });
            else
              db.delete(GroupNotificationDb.this.tableName, "applicant_id=? and group_id=? and time=?", new String[] { String.valueOf(this.applicantId), String.valueOf(this.groupId), String.valueOf(this.time) });
            db.setTransactionSuccessful();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
          finally
          {
            db.endTransaction();
          }
          // The count is taken after the transaction ends, so it sees the delete. Only an empty
          // table triggers the MessageSheetDatabase delete.
          Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + GroupNotificationDb.this.tableName, null);
          // COUNT(*) always returns one row, so moveToFirst succeeds.
          cursor.moveToFirst();
          int rowCount = cursor.getInt(0);
          cursor.close();
          db.close();
          if (rowCount <= 0)
          {
            GroupStatusCallback callback = new GroupStatusCallback(GroupNotificationDb.this);
            MessageSheetDatabase.getInstance(GroupNotificationDb.this.context).postDeleteMessages(callback, 13, 0L);
          }
        }
      }
    }
  }

  /**
   * Loads one page under the message lock and passes it to the callback outside the lock.
   */
  final class LoadMessagesTask extends TaskQueue.Task
  {
    private long beforeTime;
    private int count;
    private long groupId;
    private GroupNotificationDb.MessageLoadCallback callback;

    public LoadMessagesTask(GroupNotificationDb.MessageLoadCallback callback, long beforeTime, int count, long groupId)
    {
      this.beforeTime = beforeTime;
      this.count = count;
      this.groupId = groupId;
      this.callback = callback;
    }

    @Override
    public final void execute()
    {
      List<MessageInfo> messages;
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        messages = GroupNotificationDb.this.loadMessages(this.beforeTime, this.count, this.groupId);
      }
      // Receives null when the database could not be opened.
      if (this.callback != null)
        this.callback.onMessagesLoaded(messages);
      // The list is emptied as soon as the callback returns, so a callback must copy any entries
      // it keeps.
      if (messages != null)
        messages.clear();
    }
  }

  final class SaveApplicantsTask extends TaskQueue.Task
  {
    private List<GroupJoinInfoExtension> list;
    private long groupId;
    private GroupNotificationDb.SaveCompleteCallback callback;

    public SaveApplicantsTask(List<GroupJoinInfoExtension> applicants, GroupNotificationDb.SaveCompleteCallback callback, long groupId)
    {
      // Copied so later changes to the caller's list do not reach the task.
      this.list = new ArrayList<>(applicants);
      this.groupId = groupId;
      this.callback = callback;
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        GroupNotificationDb.this.saveApplicants(this.list, this.groupId);
      }
      if (this.callback != null)
      {
        GroupNotificationDb.SaveCompleteCallback completeCallback = this.callback;
      }
      this.list.clear();
    }
  }

  final class SaveMessageTask extends TaskQueue.Task
  {
    private MessageInfo message;

    public SaveMessageTask(MessageInfo message)
    {
      this.message = message;
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        SQLiteDatabase db = GroupNotificationDb.this.helper.getWritableDatabase();
        if (db != null)
        {
          try
          {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("applicant_name", this.message.getTitle());
            values.put("url", this.message.getTag());
            // Update only, with no insert. Every row for this applicant and group changes whatever
            // its time or state, and a missing row means nothing is written.
            db.update(GroupNotificationDb.this.tableName, values, "applicant_id=? and group_id=?", new String[] { String.valueOf(this.message.getUserId()), String.valueOf(this.message.getMsgId()) });
            db.setTransactionSuccessful();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
          finally
          {
            db.endTransaction();
          }
          db.close();
        }
      }
    }
  }

  final class UpdateStatesTask extends TaskQueue.Task
  {
    private List<ChannelStatus> states;

    public UpdateStatesTask(List<ChannelStatus> states)
    {
      // Copied so the caller's list can change while the task waits.
      this.states = new ArrayList<>(states);
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        SQLiteDatabase db = GroupNotificationDb.this.helper.getWritableDatabase();
        if (db != null)
        {
          db.beginTransaction();
          try
          {
            int i = 0;
            while (i < this.states.size())
            {
              ChannelStatus status = this.states.get(i);
              if (status != null)
              {
                ContentValues values = new ContentValues();
                values.put("state", Long.valueOf(status.getStatus()));
                // Only rows still in state 0 change, so a settled row is never changed again by a
                // later status.
                db.update(GroupNotificationDb.this.tableName, values, "applicant_id=? and group_id=? and state=?", new String[] { String.valueOf(status.getUpdateTime()), String.valueOf(status.getChannelId()), String.valueOf(0) });
              }
              i += 1;
            }
            db.setTransactionSuccessful();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
          finally
          {
            db.endTransaction();
          }
          db.close();
        }
      }
      // Releases the copied statuses once the update is done.
      this.states.clear();
    }
  }
}
