/*
 * Completes the notification decision for a group message whose group info was not cached when it
 * arrived. Once the group card fetch reports code 0, it reads the now-cached info for toId. It
 * shows a notification when notifySetting is 0, or when it is 1 and the sender equals the cached
 * ownerId. Any other code leaves the message without a notification.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.DebugLog;

final class GroupCardCallback implements GroupManager.GroupCallback{
	
	final ChatMessageListener owner;
	final long fromId;
	final long toId;
	final ChatMessage message;
	
	GroupCardCallback(ChatMessageListener owner, long toId, long fromId, ChatMessage msg){
		this.owner = owner;
		this.toId = toId;
		this.fromId = fromId;
		this.message = msg;
	}

	@Override
	public final void onResult(GroupAction action, int rc, Object[] params) {
		boolean notify = false;
		DebugLog.logInfo(GroupManager.TAG, "notify,getGroupCardInfo :"+ rc);
		if (rc == 0) {
			//最近接受的群的信息
			if(this.owner.owner.groupInfos.get(this.toId).notifySetting == 0 ||
					(this.owner.owner.groupInfos.get(this.toId).notifySetting == 1
					&& (this.fromId == this.owner.owner.groupInfos.get(this.toId).ownerId))){
				notify = true;
			}
			
			DebugLog.logInfo(GroupManager.TAG, "notifySet = "+this.owner.owner.groupInfos.get(this.toId).notifySetting);
			DebugLog.logInfo(GroupManager.TAG, "ownerid = "+this.owner.owner.groupInfos.get(this.toId).ownerId);
			DebugLog.logInfo(GroupManager.TAG, "notify = "+notify);
			if (notify) {
				// 免打扰设置为不开启，即可以提示消息
				this.owner.owner.showNotification(message);
			}
		}
	}

}
