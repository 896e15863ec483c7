/*
 * Hands the result map of a group search reply and the reply's error code to an optional callback,
 * then detaches from the connection so only one reply is handled.
 */
package com.galmeto.kkcommon.im.group;

import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.group.packet.GroupSearchResultIQ;
import com.galmeto.kkcommon.util.DebugLog;

final class SearchGroupListener implements PacketListener {
	
	final GroupManager groupManager;
	final GroupManager.GroupCallback callback;
	
	SearchGroupListener(GroupManager groupManager, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.callback = callback;
	}
	
	@Override
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "searchGroup processPacket: "+packet+"  "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "searchGroup error:"+err);
		int errCode = err!=null?err.getCode():0;
		GroupSearchResultIQ result = (GroupSearchResultIQ) packet;
		// The raw HashMap goes to the callback as is, so the receiver must know its key and value
		// types.
		HashMap rooms = result.getResults();
		if(callback!=null) {
			callback.onResult(GroupAction.searchGroup, errCode, rooms);
		}
		groupManager.connection.removePacketListener(this);
	}
}
