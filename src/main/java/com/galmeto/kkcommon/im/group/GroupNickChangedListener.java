/*
 * Applies a member's new nick in a group from a packet with the MUC user extension. The sender
 * address gives both ids, the user from its resource and the group from its node. The nick comes
 * from the extension's item, is stored through ContactManager, and is followed by a nick-changed
 * event.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.MUCUser;

import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * listen group nick changed extension
 */
final class GroupNickChangedListener implements PacketListener {

	final GroupManager groupManager;
	
	GroupNickChangedListener(GroupManager groupManager) {
		this.groupManager = groupManager;
	}
	
	@Override
	public void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "groupNickChangedListener : "+packet.toXML());
		String f = packet.getFrom();
		// For example, the sender "42@rooms/7" gives user 7 and group 42; a non-numeric part
		// leaves that id at 0.
		long userid = 0;
		if(!TextUtils.isEmpty(f)) {
			String u = StringUtils.parseResource(f);
			try {
				userid = Long.parseLong(u);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		DebugLog.logInfo(GroupManager.TAG, "userid = "+userid);
		long groupId = 0;
		// The group id is parsed only after a user id was found, and both must be nonzero before
		// anything is stored or posted.
		if(userid!=0) {
			if(!TextUtils.isEmpty(f)) {
				String node = StringUtils.parseName(f);
				try {
					groupId = Long.parseLong(node);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			DebugLog.logInfo(GroupManager.TAG, "groupid = "+groupId);
			//update the member's nick in this group.
			if(groupId!=0) {
				MUCUser ext = (MUCUser) packet.getExtension("x",	"http://jabber.org/protocol/muc#user");
				String nickName = ext.getItem().getNick();
				DebugLog.logInfo(GroupManager.TAG, "nick = "+nickName);
				ContactManager.getInstance().setUserText(userid, groupId, nickName);
				MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_GROUP_NICK_CHANGED,0,groupId,userid));
			}
		}
	}
}
