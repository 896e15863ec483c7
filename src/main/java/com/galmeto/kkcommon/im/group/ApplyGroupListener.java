/*
 * Handles the server's reply to a join-group application. It reports the reply's error code, or 0
 * when the packet carries no error, to the optional callback as applyJoinGroup. It then
 * unregisters itself from the owner's connection, so it handles one reply.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.util.DebugLog;

final class ApplyGroupListener implements PacketListener {
	final GroupManager owner;
	final GroupManager.GroupCallback callback;
	
	ApplyGroupListener(GroupManager owner, GroupManager.GroupCallback callback){
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public final void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "applyGroup processPacket: "+packet + "  " + packet.toXML());
		XMPPError error = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "applyGroup error:"+error);
		if (this.callback != null) {
			int rc = 0;
			if (error != null) {
				rc = error.getCode();
			} 
			this.callback.onResult(GroupAction.applyJoinGroup, rc);
		}
		// Removal runs even when callback is null, so the listener stops receiving later packets
		// on the shared connection.
		this.owner.connection.removePacketListener(this);
	}

}
