/*
 * Reports the result of a group nick change when its reply packet arrives, passing the reply's
 * error code and the requested nick to an optional callback.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.util.DebugLog;

final class ChangeNickListener implements PacketListener {

	final GroupManager groupManager;
	final GroupManager.GroupCallback callback;
	final String nick;
	
	ChangeNickListener(GroupManager groupManager, GroupManager.GroupCallback callback, String nick) {
		this.groupManager = groupManager;
		this.callback = callback;
		this.nick = nick;
	}
	
	@Override
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "changeGroupNick: "+packet+"  "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "changeGroupNick error:"+err);
		// A reply with no error element counts as success and is reported as code 0.
		int errCode = err!=null?err.getCode():0;
		if(callback!=null) {
			callback.onResult(GroupAction.changeGroupNick, errCode, nick);
		}
		// Removing itself after the first packet makes the listener one-shot, so each request
		// needs a new one.
		groupManager.connection.removePacketListener(this);
	}
}
