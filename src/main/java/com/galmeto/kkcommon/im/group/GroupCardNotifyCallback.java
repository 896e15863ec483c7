package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Callback for a group card request. It decides whether the captured system message is handed on
 * to the manager.
 */
final class GroupCardNotifyCallback
  implements GroupManager.GroupCallback
{
  final DismissFromAdminListener owner;
  final long groupId;
  final long ownerId;
  final SystemMessage callback;

  GroupCardNotifyCallback(DismissFromAdminListener owner, long paramLong1, long paramLong2, SystemMessage paramSystemMessage)
  {
    this.owner = owner;
    this.groupId = paramLong1;
    this.ownerId = paramLong2;
    this.callback = paramSystemMessage;
  }

  @Override
  public final void onResult(GroupAction paramGroupAction, int paramInt, Object[] paramArrayOfObject)
  {
    // Starts as true, so the message is handed on unless the group's stored values rule it out.
    boolean bool = true;
    DebugLog.logInfo(GroupManager.TAG, "notify,getGroupCardInfo :" + paramInt);
    // Any non-zero result code drops the message without handing it on.
    if (paramInt == 0)
    {
      // notify when the setting is 0, or when it is 1 and the stored id matches the owner
      if ((((GroupManager.GroupInfoHolder)this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId))).unreadCount != 0)
        && ((((GroupManager.GroupInfoHolder)this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId))).unreadCount != 1)
          || (this.ownerId != ((GroupManager.GroupInfoHolder)this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId))).lastTime)))
        bool = false;
      // The logged values are the same two fields that the check above reads.
      DebugLog.logInfo(GroupManager.TAG, "notifySet = " + ((GroupManager.GroupInfoHolder)this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId))).unreadCount);
      DebugLog.logInfo(GroupManager.TAG, "ownerid = " + ((GroupManager.GroupInfoHolder)this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId))).lastTime);
      DebugLog.logInfo(GroupManager.TAG, "notify = " + bool);
      if (bool)
        this.owner.groupManager.showNotification(this.callback);
    }
  }
}
