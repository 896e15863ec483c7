/*
 * Finishes the refresh started by GroupInfoChangedListener. On a successful card reply it stores
 * datas[0] as the group's info and posts a refresh event for the user's groups that carries the
 * group id.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;

final class GroupInfoUpdateCallback implements GroupManager.GroupCallback {

	final GroupInfoChangedListener listener;
	final long groupId;
	
	GroupInfoUpdateCallback(GroupInfoChangedListener listener, long groupId) {
		this.listener = listener;
		this.groupId = groupId;
	}
	
	@Override
	public void onResult(GroupAction action, int errCode, Object... datas) {
		DebugLog.logInfo(GroupManager.TAG, "updated group:"+errCode+"  "+datas[0]);
		if(errCode==0) {
			listener.groupManager.groupDao.updateGroup((GroupInfo)datas[0]);
			MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_REFRESH_MY_GROUPS,0,groupId));
		}
	}
}
