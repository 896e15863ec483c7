/*
 * Finishes joining a group after this user's request was approved. Once the group card arrives, it
 * stores a copy of the group and joins the room. If the join succeeds, it counts the group and
 * posts a group-state event carrying "in", the group id and the current user id.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;

final class GroupApplyResultCallback implements GroupManager.GroupCallback {
	final GroupApplyResultListener parent;
	final long groupId;

	GroupApplyResultCallback(GroupApplyResultListener parent, long groupId) {
		this.parent = parent;
		this.groupId = groupId;
	}

	@Override
	public final void onResult(GroupAction action, int type, Object... args) {
		DebugLog.logVerbose(ImManager.tag,
				"getGroupCardInfo " + groupId + " , " + type);
		// A type of 0 means the card lookup succeeded and args[0] holds the GroupInfo; any other
		// type is only logged, and nothing is stored or joined.
		if (type == 0) {
			GroupInfo groupInfo = new GroupInfo((GroupInfo) args[0]);
			parent.manager.groupManager.getGroupDao().addGroup(groupInfo);
			GroupManager groupManage = parent.manager.groupManager;
			// The join result code decides everything that follows: only an rc of 0 raises
			// joinedGroupCount and posts the event.
			int rc = groupManage.joinGroup(groupId, 0L);
			DebugLog.logVerbose(ImManager.tag, "GroupJoinAgreedMessage:"
					+ groupId + ",rc:" + rc);
			if (rc == 0) {
				++parent.manager.joinedGroupCount;
				long userId = CommonSetting.getInstance().getProfileUserId();
				MessageDispatcher.getInstance().sendEvent(
						new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 
								0, new Object[] { "in",Long.valueOf(groupId), Long.valueOf(userId)}));
			}
		} else {
			DebugLog.logError(ImManager.tag, "getGroupCardInfo:" + type);
		}

	}
}
