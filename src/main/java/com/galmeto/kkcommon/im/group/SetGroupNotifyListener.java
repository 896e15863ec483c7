/*
 * Waits for the server's answer to a notify-setting change for one group, reports the error code
 * and the requested value to an optional callback, then unregisters from the connection.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Caches a group's notify setting in the holder's notifySetting field once the server confirms it.
 */
final class SetGroupNotifyListener implements PacketListener {
	final GroupManager groupManager;
	final long groupId;
	final int notify;
	final GroupManager.GroupCallback callback;
	
	SetGroupNotifyListener(GroupManager groupManager, long groupId, int notify, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.groupId = groupId;
		this.notify = notify;
		this.callback = callback;
	}
	
	@Override
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "setGroupNotify: "+packet+"  "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "setGroupNotify error:"+err);
		int errCode = err!=null?err.getCode():0;
		// Only a confirmed change updates the cache, so after an error the holder keeps its old
		// value. DismissFromAdminListener checks the cases 0 and 1.
		if(errCode==0) {
			GroupManager.GroupInfoHolder holder = groupManager.groupInfos.get(groupId);
			holder.notifySetting = notify;
		}
		if(callback!=null) {
			callback.onResult(GroupAction.setGroupNotofy, errCode, notify);
		}
		groupManager.connection.removePacketListener(this);
	}
}
