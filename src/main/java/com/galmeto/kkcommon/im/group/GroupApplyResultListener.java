/*
 * Handles the server's answer to this user's own request to join a group. The group id comes from
 * the local part of the sender's address. An agreed answer records the profile nickname for that
 * group in ContactManager and asks GroupManager for the group card, leaving the rest of the join
 * to GroupApplyResultCallback; a denied answer is only logged.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.packet.GroupJoinAgreedExtension;
import com.galmeto.kkcommon.group.packet.GroupJoinDeniedExtension;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

final class GroupApplyResultListener implements PacketListener {
	final ImManager manager;

	GroupApplyResultListener(ImManager manager) {
		this.manager = manager;
	}

	@Override
	public final void processPacket(Packet packet) {
		DebugLog.logVerbose(ImManager.tag, "GroupApplyResultListener :" + packet.toXML());
		int groupId = 0;
		String s = packet.getFrom();
		DebugLog.logInfo(ImManager.tag, "fromStr = " + s);
		if (!TextUtils.isEmpty(s)) {
			try {
				// A missing or non-numeric local part leaves groupId at 0, and such a packet is
				// then dropped without any further action.
				groupId = Integer.parseInt(StringUtils.parseName(s));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		DebugLog.logVerbose(ImManager.tag, "groupid = " + groupId);
		if (groupId != 0) {
			 PacketExtension packetExtension = packet.getExtension("x", "jabber:x:muc#groupjoin");
			 if (groupId != 0 && packetExtension != null) {
				 // Agreed and denied answers share the same element and namespace and are told
				 // apart only by the extension's class; an extension of any other class is
				 // ignored.
				 if (packetExtension instanceof GroupJoinAgreedExtension) {
					 long l = groupId;
					 ContactManager.getInstance().setUserText(
							 CommonSetting.getInstance().getProfileUserId(), 
							 l, CommonSetting.getInstance().getProfileNickName());
					 // The callback carries the group id as a long so it can join the room once
					 // the card is delivered.
					 manager.groupManager.getGroupCardInfo(groupId, 
							 new GroupApplyResultCallback(this, l));
				 } else if (packetExtension instanceof GroupJoinDeniedExtension) {
					 DebugLog.logVerbose(ImManager.tag,"GroupJoinDenyMessage:" + groupId);	
				 }
			 } else {
				 DebugLog.logError(ImManager.tag, "groupid = " + groupId);
				 DebugLog.logError(ImManager.tag, "PacketExtension = " + packetExtension);
			 }
		}
	}
}
