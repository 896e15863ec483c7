/*
 * Destroys a group's chat room as a queued task and reports exactly one result code to an optional
 * callback. The chat is found by group id, and the destroy call gets the profile user's full
 * address, the text "destroy" and the group's room address.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.XMPPException;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;

/**
 * Destroy a group.
 */
final class DestroyGroupTask extends TaskQueue.Task {

	final GroupManager groupManager;
	final long groupId;
	final GroupManager.GroupCallback callback;

	DestroyGroupTask(GroupManager groupManager, long groupId, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.groupId = groupId;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		MultiUserChat muc = ImManager.getInstance().getGroupManager().getChat(groupId);
		// Stays 0 when destroy returns normally, so 0 means success.
		int code = 0;
		if(muc!=null) {
			String jid = GroupMessageParser.fullJid(CommonSetting.getInstance().getProfileUserId());
			try {
				muc.destroy(jid, "destroy", GroupMessageParser.mucJid(groupId));
			} catch (XMPPException e) {
				e.printStackTrace();
				code = -1;
				if(e.getXMPPError()!=null) {
					code = e.getXMPPError().getCode();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// -100 marks a destroy attempt that threw IllegalStateException.
				code = -100;
			}
		} else {
			DebugLog.logInfo(GroupManager.TAG, "destroyGroup but muc null");
			if(callback!=null) {
				// -101 means no chat is known for the group; the return that follows keeps the
				// callback to a single call.
				callback.onResult(GroupAction.destroyGroup, -101);
			}
			return;
		}
		if(callback!=null) {
			callback.onResult(GroupAction.destroyGroup, code);
		}
	}
}
