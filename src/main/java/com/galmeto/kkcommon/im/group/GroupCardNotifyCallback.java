/*
 * Receives the result of a group card lookup and shows the system message only when the lookup
 * succeeded and the group's notify setting allows it.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.util.DebugLog;

final class GroupCardNotifyCallback
  implements GroupManager.GroupCallback
{
  final DismissFromAdminListener owner;
  final long groupId;
  final long userId;
  final SystemMessage message;

  GroupCardNotifyCallback(DismissFromAdminListener owner, long groupId, long userId, SystemMessage message)
  {
    this.owner = owner;
    this.groupId = groupId;
    this.userId = userId;
    this.message = message;
  }

  @Override
  public final void onResult(GroupAction action, int rc, Object[] data)
  {
    boolean notify = true;
    DebugLog.logInfo(GroupManager.TAG, "notify,getGroupCardInfo :" + rc);
    // A nonzero rc shows nothing. With rc 0, groupInfos must hold an entry for groupId.
    if (rc == 0)
    {
      // notify when the setting is 0, or when it is 1 and the stored id matches the owner
      if ((this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId)).notifySetting != 0)
        && ((this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId)).notifySetting != 1)
          || (this.userId != this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId)).ownerId)))
        notify = false;
      DebugLog.logInfo(GroupManager.TAG, "notifySet = " + this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId)).notifySetting);
      DebugLog.logInfo(GroupManager.TAG, "ownerid = " + this.owner.groupManager.groupInfos.get(Long.valueOf(this.groupId)).ownerId);
      DebugLog.logInfo(GroupManager.TAG, "notify = " + notify);
      if (notify)
        this.owner.groupManager.showNotification(this.message);
    }
  }
}
