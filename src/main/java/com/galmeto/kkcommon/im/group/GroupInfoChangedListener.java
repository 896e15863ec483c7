/*
 * Reacts to a group info change notice by reading the group id from the sender's numeric node and
 * asking the group manager for fresh card info, which GroupInfoUpdateCallback then saves. Unlike
 * the request listeners, it never removes itself from the connection.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

import com.galmeto.kkcommon.util.DebugLog;

final class GroupInfoChangedListener implements PacketListener {

	final GroupManager groupManager;
	
	GroupInfoChangedListener(GroupManager groupManager) {
		this.groupManager = groupManager;
	}
	
	@Override
	public void processPacket(Packet packet) {
		String from = packet.getFrom();
		DebugLog.logInfo(GroupManager.TAG, "groupInfoChangedListener from:"+from);
		// 0 means no group: an empty sender or a non-numeric node leaves it at 0, and no request
		// is made.
		long groupId = 0;
		if(!TextUtils.isEmpty(from)) {
			String node = StringUtils.parseName(from);
			try {
				groupId = Long.parseLong(node);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		DebugLog.logInfo(GroupManager.TAG, "groupid = "+groupId);
		//reload the changed group's card info.
		if(groupId!=0) {
			DebugLog.logInfo(GroupManager.TAG, "========group info updated=========");
			groupManager.getGroupCardInfo(groupId, new GroupInfoUpdateCallback(this, groupId));
		}
	}
}
