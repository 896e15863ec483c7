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

/**
 * Keeps group join applications in the group_notification table of the shared group database. Work
 * is queued on this object's own TaskQueue, and each task holds the helper's message lock.
 */
public class GroupNotificationDb
{
  private static final String TAG = GroupNotificationDb.class.getSimpleName();
  private TaskQueue taskQueue = new TaskQueue();
  private Context context;
  private GroupDatabaseHelper helper;
  private String tableName;

  public GroupNotificationDb(Context paramContext, GroupDatabaseHelper paramGroupDatabaseHelper)
  {
    this.context = paramContext;
    this.helper = paramGroupDatabaseHelper;
    this.tableName = "group_notification";
    DebugLog.logVerbose(TAG, "createGroupNotificationTable " + this.tableName);
    // The table is created on the calling thread, so constructing this object does database work.
    SQLiteDatabase localSQLiteDatabase = this.helper.getWritableDatabase();
    try
    {
      String str = "CREATE TABLE IF NOT EXISTS " + this.tableName + " (group_id INTEGER(64),applicant_id INTEGER(64),applicant_reason TEXT,time INTEGER(64),state INTEGER,applicant_name TEXT,url TEXT,user_data INTEGER,user_text TEXT);";
      DebugLog.logDebug(TAG, "sql =" + str);
      localSQLiteDatabase.execSQL(str);
    }
    catch (SQLException localSQLException)
    {
      DebugLog.logDebug(TAG, localSQLException.toString());
    }
    localSQLiteDatabase.close();
  }

  /**
   * paramLong1 and paramLong2 are ignored. This loads the newest paramInt rows of all groups below
   * a fixed time bound. It reads on the caller's thread, not through the task queue.
   */
  public final List<MessageInfo> loadLatestMessages(long paramLong1, int paramInt, long paramLong2)
  {
    synchronized (this.helper.getMessageLock())
    {
      return loadMessages(922337203685477580L, paramInt, -1L);
    }
  }

  public final void clearAll()
  {
    ClearTableTask localClearTableTask = new ClearTableTask();
    this.taskQueue.enqueue(localClearTableTask);
  }

  /**
   * The arguments are applicant id, group id and time. Passing 0 for both applicant and time
   * removes every row of the group.
   */
  public final void deleteMessage(long paramLong1, long paramLong2, long paramLong3)
  {
    DeleteMessageTask localDeleteMessageTask = new DeleteMessageTask(paramLong1, paramLong2, paramLong3);
    this.taskQueue.enqueue(localDeleteMessageTask);
  }

  /**
   * The requested count is ignored and each page holds 20 rows. A null callback queues nothing.
   */
  public final void queryMessages(MessageLoadCallback paramMessageLoadCallback, long paramLong1, int paramInt, long paramLong2)
  {
    if (paramMessageLoadCallback != null)
    {
      LoadMessagesTask localLoadMessagesTask = new LoadMessagesTask(paramMessageLoadCallback, paramLong1, 20, paramLong2);
      this.taskQueue.enqueue(localLoadMessagesTask);
    }
  }

  public final void saveMessage(MessageInfo paramMessageInfo)
  {
    if (paramMessageInfo != null)
      this.taskQueue.enqueue(new SaveMessageTask(paramMessageInfo));
  }

  public final void updateStates(List<ChannelStatus> paramList)
  {
    if (paramList != null)
      this.taskQueue.enqueue(new UpdateStatesTask(paramList));
  }

  /**
   * The callback is not passed on, so the task runs with none. The list is copied when the task is
   * built, and later changes by the caller do not reach the save.
   */
  public final void saveApplicantsAsync(List<GroupJoinInfoExtension> paramList, long paramLong, SaveCompleteCallback paramSaveCompleteCallback)
  {
    this.taskQueue.enqueue(new SaveApplicantsTask(paramList, null, paramLong));
  }

  /**
   * Runs in one transaction: an SQLException rolls back every applicant and returns false. It also
   * returns false when no database is available.
   */
  private boolean saveApplicants(List<GroupJoinInfoExtension> paramList, long paramLong)
  {
    boolean bool = false;
    SQLiteDatabase localSQLiteDatabase = this.helper.getWritableDatabase();
    if (localSQLiteDatabase != null)
    {
      localSQLiteDatabase.beginTransaction();
      try
      {
        for (GroupJoinInfoExtension localGroupJoinInfoExtension : paramList)
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("group_id", Long.valueOf(paramLong));
          // The applicant id is stored as an int.
          localContentValues.put("applicant_id", Integer.valueOf(localGroupJoinInfoExtension.getApplication()));
          localContentValues.put("applicant_reason", localGroupJoinInfoExtension.getDesc());
          localContentValues.put("time", Long.valueOf(localGroupJoinInfoExtension.getDate()));
          localContentValues.put("state", Integer.valueOf(localGroupJoinInfoExtension.getState()));
          localContentValues.put("applicant_name", localGroupJoinInfoExtension.getNick());
          // update a pending application of the same applicant, otherwise add a new row
          if (localSQLiteDatabase.update(this.tableName, localContentValues, "applicant_id=? and group_id=? and state=?", new String[] { String.valueOf(localGroupJoinInfoExtension.getApplication()), String.valueOf(paramLong), String.valueOf(0) }) <= 0)
            localSQLiteDatabase.insert(this.tableName, null, localContentValues);
        }
        localSQLiteDatabase.setTransactionSuccessful();
      }
      catch (SQLException localSQLException)
      {
        return false;
      }
      finally
      {
        // Runs on the early return as well, so the database is always closed once it was opened.
        localSQLiteDatabase.endTransaction();
        localSQLiteDatabase.close();
      }
      bool = true;
    }
    return bool;
  }

  /**
   * Returns rows strictly older than paramLong1, newest first, at most paramInt of them. For
   * example, passing the last row's time from a 20-row page fetches the next page, but other rows
   * with that exact time are skipped. Returns null when the database cannot be opened.
   */
  private List<MessageInfo> loadMessages(long paramLong1, int paramInt, long paramLong2)
  {
    SQLiteDatabase localSQLiteDatabase = this.helper.getReadableDatabase();
    List<MessageInfo> localList;
    if (localSQLiteDatabase == null)
    {
      DebugLog.logError(TAG, "load local message but getReadableDatabase null");
      localList = null;
    }
    else
    {
      localList = new ArrayList<>();
      // a negative group id loads the notifications of all groups
      String str = paramLong2 < 0L
        ? " SELECT * FROM " + this.tableName + " WHERE time < " + paramLong1 + " order by time desc limit 0," + paramInt
        : " SELECT * FROM " + this.tableName + " WHERE group_id = " + paramLong2 + " and time < " + paramLong1 + " order by time desc limit 0," + paramInt;
      Cursor localCursor = localSQLiteDatabase.rawQuery(str, null);
      for (boolean bool = localCursor.moveToFirst(); bool; bool = localCursor.moveToNext())
      {
        MessageInfo localMessageInfo = new MessageInfo();
        // The group id is carried in msgId and the applicant id in userId.
        localMessageInfo.setMsgId(CommonUtil.getLongColumn(localCursor, "group_id"));
        localMessageInfo.setUserId(CommonUtil.getIntColumn(localCursor, "applicant_id"));
        localMessageInfo.setSendTime(CommonUtil.getLongColumn(localCursor, "time"));
        localMessageInfo.setBody(CommonUtil.getStringColumn(localCursor, "applicant_reason"));
        localMessageInfo.setState(CommonUtil.getIntColumn(localCursor, "state"));
        // A cached contact supplies the title and portrait and the entry is marked done. On a
        // miss, the stored name and url are used and a load without a callback is queued.
        UserProfile localUserProfile = ContactManager.getInstance().getContact(localMessageInfo.getUserId(), null);
        if (localUserProfile != null)
        {
          localMessageInfo.setTitle(localUserProfile.getNickname());
          localMessageInfo.setTag(localUserProfile.getPortrait());
          localMessageInfo.markDone(true);
        }
        else
        {
          localMessageInfo.setTitle(CommonUtil.getStringColumn(localCursor, "applicant_name"));
          localMessageInfo.setTag(CommonUtil.getStringColumn(localCursor, "url"));
        }
        localList.add(localMessageInfo);
      }
      localCursor.close();
      localSQLiteDatabase.close();
    }
    return localList;
  }

  public static abstract interface MessageLoadCallback
  {
    public abstract void onMessagesLoaded(List<MessageInfo> paramList);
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
        SQLiteDatabase localSQLiteDatabase = GroupNotificationDb.this.helper.getWritableDatabase();
        if (localSQLiteDatabase != null)
        {
          localSQLiteDatabase.beginTransaction();
          try
          {
            localSQLiteDatabase.delete(GroupNotificationDb.this.tableName, null, null);
            localSQLiteDatabase.setTransactionSuccessful();
          }
          catch (SQLException localSQLException)
          {
            localSQLException.printStackTrace();
          }
          finally
          {
            localSQLiteDatabase.endTransaction();
          }
          localSQLiteDatabase.close();
          // This request is sent even when the delete above failed.
          GroupStatusCallbackAlt localCallback = new GroupStatusCallbackAlt(GroupNotificationDb.this);
          MessageSheetDatabase.getInstance(GroupNotificationDb.this.context).postDeleteMessages(localCallback, 13, 0L);
        }
      }
    }
  }

  /**
   * Deletes a single application, or all rows of a group when both applicant and time are 0.
   */
  final class DeleteMessageTask extends TaskQueue.Task
  {
    private long applicantId;
    private long groupId;
    private long time;

    public DeleteMessageTask(long paramLong1, long paramLong2, long paramLong3)
    {
      this.applicantId = paramLong1;
      this.groupId = paramLong2;
      this.time = paramLong3;
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        SQLiteDatabase localSQLiteDatabase = GroupNotificationDb.this.helper.getWritableDatabase();
        if (localSQLiteDatabase != null)
        {
          localSQLiteDatabase.beginTransaction();
          try
          {
            // with no applicant and no time, every notification of the group is removed
            if ((this.applicantId == 0L) && (this.time == 0L))
              localSQLiteDatabase.delete(GroupNotificationDb.this.tableName, "group_id=?", new String[] { String.valueOf(this.groupId) });
            else
              localSQLiteDatabase.delete(GroupNotificationDb.this.tableName, "applicant_id=? and group_id=? and time=?", new String[] { String.valueOf(this.applicantId), String.valueOf(this.groupId), String.valueOf(this.time) });
            localSQLiteDatabase.setTransactionSuccessful();
          }
          catch (SQLException localSQLException)
          {
            localSQLException.printStackTrace();
          }
          finally
          {
            localSQLiteDatabase.endTransaction();
          }
          // The count is taken after the transaction ends, so it sees the delete. Only an empty
          // table triggers the MessageSheetDatabase delete.
          Cursor localCursor = localSQLiteDatabase.rawQuery("SELECT COUNT(*) FROM " + GroupNotificationDb.this.tableName, null);
          localCursor.moveToFirst();
          int i = localCursor.getInt(0);
          localCursor.close();
          localSQLiteDatabase.close();
          if (i <= 0)
          {
            GroupStatusCallback localCallback = new GroupStatusCallback(GroupNotificationDb.this);
            MessageSheetDatabase.getInstance(GroupNotificationDb.this.context).postDeleteMessages(localCallback, 13, 0L);
          }
        }
      }
    }
  }

  /**
   * Only the query holds the lock; the callback runs outside it.
   */
  final class LoadMessagesTask extends TaskQueue.Task
  {
    private long beforeTime;
    private int count;
    private long groupId;
    private GroupNotificationDb.MessageLoadCallback callback;

    public LoadMessagesTask(GroupNotificationDb.MessageLoadCallback paramMessageLoadCallback, long paramLong1, int paramInt, long paramLong2)
    {
      this.beforeTime = paramLong1;
      this.count = paramInt;
      this.groupId = paramLong2;
      this.callback = paramMessageLoadCallback;
    }

    @Override
    public final void execute()
    {
      List<MessageInfo> localList;
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        localList = GroupNotificationDb.this.loadMessages(this.beforeTime, this.count, this.groupId);
      }
      if (this.callback != null)
        this.callback.onMessagesLoaded(localList);
      // The list is cleared right after the callback returns, so a callback that keeps the rows
      // must copy them.
      if (localList != null)
        localList.clear();
    }
  }

  /**
   * The boolean from saveApplicants is discarded, and the callback is never invoked.
   */
  final class SaveApplicantsTask extends TaskQueue.Task
  {
    private List<GroupJoinInfoExtension> list;
    private long groupId;
    private GroupNotificationDb.SaveCompleteCallback callback;

    public SaveApplicantsTask(List<GroupJoinInfoExtension> paramList, GroupNotificationDb.SaveCompleteCallback paramSaveCompleteCallback, long paramLong)
    {
      this.list = new ArrayList<>(paramList);
      this.groupId = paramLong;
      this.callback = paramSaveCompleteCallback;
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
        GroupNotificationDb.SaveCompleteCallback localSaveCompleteCallback = this.callback;
      }
      this.list.clear();
    }
  }

  /**
   * Only refreshes applicant_name and url on every row of that applicant in that group, whatever
   * their state or time. It never inserts.
   */
  final class SaveMessageTask extends TaskQueue.Task
  {
    private MessageInfo message;

    public SaveMessageTask(MessageInfo paramMessageInfo)
    {
      this.message = paramMessageInfo;
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        SQLiteDatabase localSQLiteDatabase = GroupNotificationDb.this.helper.getWritableDatabase();
        if (localSQLiteDatabase != null)
        {
          try
          {
            localSQLiteDatabase.beginTransaction();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("applicant_name", this.message.getTitle());
            localContentValues.put("url", this.message.getTag());
            localSQLiteDatabase.update(GroupNotificationDb.this.tableName, localContentValues, "applicant_id=? and group_id=?", new String[] { String.valueOf(this.message.getUserId()), String.valueOf(this.message.getMsgId()) });
            localSQLiteDatabase.setTransactionSuccessful();
          }
          catch (SQLException localSQLException)
          {
            localSQLException.printStackTrace();
          }
          finally
          {
            localSQLiteDatabase.endTransaction();
          }
          localSQLiteDatabase.close();
        }
      }
    }
  }

  /**
   * Each status is matched using its update time as applicant id and its channel id as group id.
   * Only pending rows, those with state 0, are changed, and null entries are skipped.
   */
  final class UpdateStatesTask extends TaskQueue.Task
  {
    private List<ChannelStatus> states;

    public UpdateStatesTask(List<ChannelStatus> paramList)
    {
      this.states = new ArrayList<>(paramList);
    }

    @Override
    public final void execute()
    {
      synchronized (GroupNotificationDb.this.helper.getMessageLock())
      {
        SQLiteDatabase localSQLiteDatabase = GroupNotificationDb.this.helper.getWritableDatabase();
        if (localSQLiteDatabase != null)
        {
          localSQLiteDatabase.beginTransaction();
          try
          {
            int i = 0;
            while (i < this.states.size())
            {
              ChannelStatus localChannelStatus = this.states.get(i);
              if (localChannelStatus != null)
              {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("state", Long.valueOf(localChannelStatus.getStatus()));
                localSQLiteDatabase.update(GroupNotificationDb.this.tableName, localContentValues, "applicant_id=? and group_id=? and state=?", new String[] { String.valueOf(localChannelStatus.getUpdateTime()), String.valueOf(localChannelStatus.getChannelId()), String.valueOf(0) });
              }
              i += 1;
            }
            localSQLiteDatabase.setTransactionSuccessful();
          }
          catch (SQLException localSQLException)
          {
            localSQLException.printStackTrace();
          }
          finally
          {
            localSQLiteDatabase.endTransaction();
          }
          localSQLiteDatabase.close();
        }
      }
      // Clears only the copy made by the constructor; the caller's list is untouched.
      this.states.clear();
    }
  }
}
