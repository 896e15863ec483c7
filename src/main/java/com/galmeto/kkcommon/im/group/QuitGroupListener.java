/*
 * Reports the reply to a quit-group request to an optional callback as a bare error code, 0 when
 * the reply has no error. It then unregisters itself from the connection so it answers one request
 * only.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.util.DebugLog;

final class QuitGroupListener implements PacketListener {

	final GroupManager groupManager;
	final GroupManager.GroupCallback callback;
	
	QuitGroupListener(GroupManager groupManager, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.callback = callback;
	}
	
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "quitGroup processPacket: "+packet+"  "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "quitGroup error:"+err);
		int errCode = err!=null?err.getCode():0;
		if(callback!=null) {
			callback.onResult(GroupAction.quitGroup, errCode);
		}
		groupManager.connection.removePacketListener(this);
	}
}
