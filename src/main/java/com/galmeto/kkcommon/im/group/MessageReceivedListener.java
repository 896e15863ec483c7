/*
 * Waits for the server's reply to a message-received notice and reports its error code to an
 * optional callback, 0 when the reply has no error. It then removes itself from the connection.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.util.DebugLog;

final class MessageReceivedListener implements PacketListener {

	final GroupManager groupManager;
	final GroupManager.GroupCallback callback;
	
	MessageReceivedListener(GroupManager groupManager, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.callback = callback;
	}
	
	@Override
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "notifyMessageReceived processPacket: "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "notifyMessageReceived error:"+err);
		int errCode = err!=null?err.getCode():0;
		if(callback!=null) {
			// No data follows the code, so the callback gets an empty datas array.
			callback.onResult(GroupAction.receivedMessage, errCode);
		}
		groupManager.connection.removePacketListener(this);
	}
}
