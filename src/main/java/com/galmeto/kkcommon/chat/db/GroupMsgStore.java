package com.galmeto.kkcommon.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.db.message.MessageDatabase;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.im.group.GroupMessageParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one group's chat messages in its table group_&lt;roomId&gt; of the user's group database.
 * A row holds the message's XML form (ChatMessage.toXml) and the fields kept outside it: sender
 * (userId), group (groupId), state, read flag and sort time. Work is queued on this
 * object's own TaskQueue, and each task holds the helper's message lock, as GroupNotificationDb
 * does.
 */
public class GroupMsgStore
{
  private static final String TAG = GroupMsgStore.class.getSimpleName();
  private TaskQueue taskQueue = new TaskQueue();
  private Context context;
  private GroupDatabaseHelper helper;
  private long roomId;
  private String tableName;
  private int unreadCount;
  private int unreadTag;

  public interface LoadCallback
  {
    void onMessagesLoaded(List<ChatMessage> messages, int resultCode);
  }

  public GroupMsgStore(Context context, GroupDatabaseHelper helper, long roomId)
  {
    this.context = context;
    this.helper = helper;
    this.roomId = roomId;
    this.tableName = "group_" + roomId;
    synchronized (helper.getMessageLock())
    {
      SQLiteDatabase db = helper.getWritableDatabase();
      try
      {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (msg_id TEXT PRIMARY KEY,msg_type INTEGER,user_id INTEGER(64),group_id INTEGER(64),state INTEGER,read INTEGER,sort_time INTEGER(64),body TEXT);");
      }
      catch (SQLException e)
      {
        DebugLog.logDebug(TAG, e.toString());
      }
      db.close();
    }
  }

  /**
   * Stores the messages, replacing rows with the same message id (a resent message keeps its row).
   */
  public final void asynUpdateDatabase(List<ChatMessage> messages, MessageDatabase.BooleanCallback callback)
  {
    if (messages != null)
      taskQueue.enqueue(new SaveTask(messages, SQLiteDatabase.CONFLICT_REPLACE, callback));
  }

  /**
   * Stores a message that came as room history; one already stored is kept as it is.
   */
  public final void asynUpdateOfflineDatabase(ChatMessage message)
  {
    if (message != null)
    {
      List<ChatMessage> messages = new ArrayList<ChatMessage>();
      messages.add(message);
      taskQueue.enqueue(new SaveTask(messages, SQLiteDatabase.CONFLICT_IGNORE, null));
    }
  }

  /**
   * Loads up to count messages older than beforeTime, oldest first. The task can be cancelled
   * until it runs.
   */
  public final TaskQueue.Task asyncLoadDatabase(LoadCallback callback, long beforeTime, int count, boolean invalidGroup)
  {
    return taskQueue.enqueue(new LoadTask(callback, beforeTime, count));
  }

  public final void updateReadState(String msgId, boolean read)
  {
    taskQueue.enqueue(new ReadStateTask(msgId, read));
  }

  /**
   * The unread count the server gave when the group was entered.
   */
  public final void setUnreadCounts(int count, int tag)
  {
    this.unreadCount = count;
    this.unreadTag = tag;
  }

  /**
   * The sort time of the newest stored message, 0 with none: the group's history is asked from
   * there on when the group is entered.
   */
  public final long getLastUnreadTime()
  {
    long time = 0;
    synchronized (helper.getMessageLock())
    {
      SQLiteDatabase db = helper.getReadableDatabase();
      Cursor cursor = db.rawQuery("SELECT MAX(sort_time) FROM " + tableName, null);
      if (cursor.moveToFirst() && !cursor.isNull(0))
        time = cursor.getLong(0);
      cursor.close();
      db.close();
    }
    return time;
  }

  /**
   * Deletes every stored message of the group (a group that was quit or destroyed).
   */
  public final void clearMessages()
  {
    synchronized (helper.getMessageLock())
    {
      SQLiteDatabase db = helper.getWritableDatabase();
      db.delete(tableName, null, null);
      db.close();
    }
  }

  /**
   * Forgets this store in the helper; the next get builds a new one. The rows stay.
   */
  public final void close()
  {
    helper.clearGroupMessageDatabase(roomId);
  }

  private List<ChatMessage> loadMessages(long beforeTime, int count)
  {
    List<ChatMessage> messages = new ArrayList<ChatMessage>();
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor cursor = db.query(tableName, null, "sort_time < ?", new String[] { String.valueOf(beforeTime) }, null, null, "sort_time desc", String.valueOf(count));
    for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext())
    {
      ChatMessage message = GroupMessageParser.parseGroupMessage(context, CommonUtil.getStringColumn(cursor, "body"));
      if (message == null)
        continue;
      message.setMsgId(CommonUtil.getStringColumn(cursor, "msg_id"));
      message.setUserId(CommonUtil.getLongColumn(cursor, "user_id"));
      message.setGroupId(CommonUtil.getLongColumn(cursor, "group_id"));
      message.setState(CommonUtil.getIntColumn(cursor, "state"));
      message.setRead(CommonUtil.getIntColumn(cursor, "read") == 1);
      message.setSortTime(CommonUtil.getLongColumn(cursor, "sort_time"));
      messages.add(0, message);
    }
    cursor.close();
    db.close();
    return messages;
  }

  final class SaveTask extends TaskQueue.Task
  {
    private List<ChatMessage> messages;
    private int conflict;
    private MessageDatabase.BooleanCallback callback;

    SaveTask(List<ChatMessage> messages, int conflict, MessageDatabase.BooleanCallback callback)
    {
      // Copied, since the callers clear their list right after queueing it.
      this.messages = new ArrayList<ChatMessage>(messages);
      this.conflict = conflict;
      this.callback = callback;
    }

    @Override
    public final void execute()
    {
      boolean result = true;
      synchronized (helper.getMessageLock())
      {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try
        {
          for (ChatMessage message : messages)
          {
            ContentValues values = new ContentValues();
            values.put("msg_id", message.getMsgId());
            values.put("msg_type", message.getMsgType());
            values.put("user_id", message.getUserId());
            values.put("group_id", message.getGroupId());
            values.put("state", message.getState());
            values.put("read", message.isRead() ? 1 : 0);
            values.put("sort_time", message.getSortTime());
            values.put("body", message.toXml());
            db.insertWithOnConflict(tableName, null, values, conflict);
          }
          db.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
          e.printStackTrace();
          result = false;
        }
        finally
        {
          db.endTransaction();
          db.close();
        }
      }
      if (callback != null)
        callback.onResult(result);
    }
  }

  final class LoadTask extends TaskQueue.Task
  {
    private LoadCallback callback;
    private long beforeTime;
    private int count;

    LoadTask(LoadCallback callback, long beforeTime, int count)
    {
      this.callback = callback;
      this.beforeTime = beforeTime;
      this.count = count;
    }

    @Override
    public final void execute()
    {
      List<ChatMessage> messages;
      // Only the query holds the lock; the callback runs outside it.
      synchronized (helper.getMessageLock())
      {
        messages = loadMessages(beforeTime, count);
      }
      if (callback != null && !isCancelled())
        callback.onMessagesLoaded(messages, 0);
    }
  }

  final class ReadStateTask extends TaskQueue.Task
  {
    private String msgId;
    private boolean read;

    ReadStateTask(String msgId, boolean read)
    {
      this.msgId = msgId;
      this.read = read;
    }

    @Override
    public final void execute()
    {
      synchronized (helper.getMessageLock())
      {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        db.update(tableName, values, "msg_id=?", new String[] { msgId });
        db.close();
      }
    }
  }
}
