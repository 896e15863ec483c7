/*
 * Tears down local state when a group room is destroyed. The sender's address gives the group id
 * as its local part and the creator's user id as its resource. Only when both parse to non-zero
 * numbers does it leave and forget the room and delete the stored group. It then lowers the joined
 * count, lowers the created count as well if the current user is the creator, and posts a
 * "destroy" group-state event.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class GroupDestroyedListener implements PacketListener {
	final ImManager manager;

	GroupDestroyedListener(ImManager manager) {
		this.manager = manager;
	}

	@Override
	public final void processPacket(Packet packet) {
		DebugLog.logVerbose(ImManager.tag, "groupDestroyedListener:"
				+ packet.toXML());
		String destroyStr = packet.getFrom();
		String groupidStr = StringUtils.parseName(destroyStr);
		String userIdStr = StringUtils.parseResource(destroyStr);
		long groupid = 0L;
		long createUserId = 0L;
		try {
			// A parse failure is only printed. Failing on the group id leaves both ids at 0, and
			// failing on the creator id leaves the creator at 0, so in either case the packet is
			// ignored.
			groupid = Long.parseLong(groupidStr);
			createUserId = Long.parseLong(userIdStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		DebugLog.logVerbose(ImManager.tag, "destroy groupid:" + groupid);
		DebugLog.logVerbose(ImManager.tag, "createUserid :" + createUserId);
		if (groupid != 0L && createUserId != 0L) {
			MultiUserChat chat = manager.groupManager.getChat(groupid);
			// The chat may already be gone, so leave is called only when one is held; removeChat
			// and removeGroup run either way.
			if (chat != null) {
				chat.leave();
			}
			manager.groupManager.removeChat(groupid);
			manager.groupManager.getGroupDao().removeGroup(groupid);
			long userId = CommonSetting.getInstance().getProfileUserId();
			// Counts are clamped at zero: from 0 the decrement yields -1, which is reset to 0, so
			// destroying a group that was never counted cannot drive the counter negative.
			manager.joinedGroupCount --;
			if (manager.joinedGroupCount == -1) {
				manager.joinedGroupCount = 0;
			}
			if (createUserId == userId) {
				manager.createdGroupCount --;
				if (manager.createdGroupCount == -1) {
					manager.createdGroupCount = 0;
				}
			}
			MessageDispatcher.getInstance().sendEvent(
					new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 0,
							new Object[] { "destroy", Long.valueOf(groupid),
									Long.valueOf(createUserId) }));
			DebugLog.logVerbose(ImManager.tag, "group:" + groupid
					+ " has be destroyed");
		}
	}
}
