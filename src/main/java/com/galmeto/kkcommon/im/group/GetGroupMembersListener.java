/*
 * Delivers the member list from a group-members reply, with the reply's error code, to an optional
 * callback, then detaches from the connection so it handles only one reply.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.group.packet.GroupMemberListIQ;
import com.galmeto.kkcommon.util.DebugLog;

final class GetGroupMembersListener implements PacketListener {

	final GroupManager groupManager;
	final GroupManager.GroupCallback callback;
	
	GetGroupMembersListener(GroupManager groupManager, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.callback = callback;
	}
	
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "getGroupMembers processPacket: "+packet+"  "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "getGroupMembers error:"+err);
		int errCode = err!=null?err.getCode():0;
		// The cast needs the reply parsed as GroupMemberListIQ; the member list is passed even
		// when errCode is nonzero.
		GroupMemberListIQ memberList = (GroupMemberListIQ) packet;
		if(callback!=null) {
			callback.onResult(GroupAction.getGroupMembers, errCode, memberList.getMembers());
		}
		groupManager.connection.removePacketListener(this);
	}
}
