/*
 * Handles the reply to a group card request. The returned group info gets its id from the sender
 * and is saved through the group DAO. A successful reply also caches a GroupInfoHolder for the
 * requested group, which DismissFromAdminListener reads to decide on notifications. The info then
 * goes to the callback.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.packet.RoomInfoIQ;
import com.galmeto.kkcommon.util.DebugLog;

final class GroupCardInfoListener implements PacketListener {

	final GroupManager groupManager;
	final GroupManager.GroupCallback callback;
	final long groupId;
	
	GroupCardInfoListener(GroupManager groupManager, GroupManager.GroupCallback callback, long groupId) {
		this.groupManager = groupManager;
		this.callback = callback;
		this.groupId = groupId;
	}
	
	@Override
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "getGroupCardInfo processPacket: "+packet+"  "+packet.toXML());
		XMPPError err = packet.getError();
		DebugLog.logInfo(GroupManager.TAG, "getGroupCardInfo error:"+err);
		RoomInfoIQ infoIQ = (RoomInfoIQ) packet;
		// The save and the cache entry both happen only when a callback was supplied; with none,
		// the reply is only logged.
		if(callback!=null) {
			int errCode = err!=null?err.getCode():0;
			GroupInfo room = infoIQ.getRoom();
			String from = packet.getFrom();
			if(!TextUtils.isEmpty(from)){
				// A sender "42@rooms" gives id 42. A non-numeric node skips the database update.
				String f = StringUtils.parseName(from);
				try {
					room.setId(Long.parseLong(f));
					groupManager.groupDao.updateGroup(room);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if(errCode==0) {
				GroupManager.GroupInfoHolder holder = groupManager.new GroupInfoHolder();
				holder.groupId = groupId;
				// notifySetting is taken from the room's count value, and ownerId from its creator
				// id.
				holder.notifySetting = room.getCount();
				holder.ownerId = room.getCreateUserId();
				groupManager.groupInfos.put(groupId, holder);
			}
			callback.onResult(GroupAction.getGroupCardInfo, errCode, room);
		}
		groupManager.connection.removePacketListener(this);
	}
}
