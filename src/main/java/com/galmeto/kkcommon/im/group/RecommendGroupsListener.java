/*
 * Passes the group list from a recommended-groups reply, with the reply's error code, to an
 * optional callback, then removes itself from the connection.
 */
package com.galmeto.kkcommon.im.group;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.packet.RecommendGroupIQ;
import com.galmeto.kkcommon.util.DebugLog;

final class RecommendGroupsListener implements PacketListener {

	final GroupManager groupManager;
	final GroupManager.GroupCallback callback;
	
	RecommendGroupsListener(GroupManager groupManager, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.callback = callback;
	}
	
	@Override
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "getRecommendGroups: "+packet+"  "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "getRecommendGroups error:"+err);
		int errCode = err!=null?err.getCode():0;
		// The cast needs the reply parsed as RecommendGroupIQ. The list is read before the
		// callback check, so it is fetched even when no callback listens.
		RecommendGroupIQ result = (RecommendGroupIQ) packet;
		List<GroupInfo> rooms = result.getGroups();
		if(callback!=null) {
			callback.onResult(GroupAction.recommemdGroup, errCode, rooms);
		}
		groupManager.connection.removePacketListener(this);
	}
}
