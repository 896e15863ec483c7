/*
 * Receives participant status changes for a group chat. Every callback except kicked only logs the
 * event. kicked turns a removal into a cleared group text for that user and a group-state-changed
 * event. It treats the participant string as a room address whose node is the group id and whose
 * resource is the user id.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;

import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * participant status in a group.
 *
 */
final class ParticipantListener implements ParticipantStatusListener {

	final GroupManager groupManager;
	
	ParticipantListener(GroupManager groupManager) {
		this.groupManager = groupManager;
	}
	
	@Override
	public void adminGranted(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" adminGranted");
	}

	@Override
	public void adminRevoked(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" adminRevoked");
	}

	@Override
	public void banned(String participant, String actor, String reason) {
		// The actor and reason are logged, but no stored data changes for a banned participant.
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" banned:"+actor+","+reason);
	}

	@Override
	public void joined(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" joined");
	}

	//A participant was removed from the room; reason is "kick" or "quit".
	@Override
	public void kicked(String participant, String actor, String reason) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" kicked:"+actor+","+reason);
		// For the participant "42@rooms/7", the node "42" is the group and the resource "7" is the
		// removed user.
		String roomId = StringUtils.parseName(participant);
		String userId = StringUtils.parseResource(participant);
		DebugLog.logInfo(GroupManager.TAG, "roomId:"+roomId);
		DebugLog.logInfo(GroupManager.TAG, "kickedUserStr:"+userId);
		// Both ids start at 0, so a failed parse leaves a value that the guard below rejects.
		long kickedUserId = 0;
		long roomid = 0;
		try {
			kickedUserId = Long.parseLong(userId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			roomid = Long.parseLong(roomId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		DebugLog.logInfo(GroupManager.TAG, "kicked UserId:"+kickedUserId);
		DebugLog.logInfo(GroupManager.TAG, "kicked GroupId:"+roomid);
		// If either id could not be parsed, the removal can't be tied to a group member, so
		// nothing changes.
		if(roomid==0||kickedUserId==0) {
			return;
		}
		// Both branches pass null to clear the user's text for that group and post the same event,
		// which differs only in its first data item, "kick" or "quit". Any other reason is only
		// logged.
		if("kick".equals(reason)) {
			DebugLog.logInfo(GroupManager.TAG, userId+" has kicked");
			ContactManager.getInstance().setUserText(kickedUserId, roomid, null);
			MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 0, "kick", roomid, kickedUserId));
		} else if("quit".equals(reason)) {
			DebugLog.logInfo(GroupManager.TAG, userId+" has quited");
			ContactManager.getInstance().setUserText(kickedUserId, roomid, null);
			MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 0, "quit", roomid, kickedUserId));
		}
	}

	@Override
	public void left(String participant) {
		// Leaving is only logged here; a removal that changes data arrives through kicked with the
		// reason "quit".
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" left");
	}

	@Override
	public void membershipGranted(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" membershipGranted");
	}

	@Override
	public void membershipRevoked(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" membershipRevoked");
	}

	@Override
	public void moderatorGranted(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" moderatorGranted");
	}

	@Override
	public void moderatorRevoked(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" moderatorRevoked");
	}

	@Override
	public void nicknameChanged(String participant, String newNickname) {
		// Only the participant is logged; newNickname is not used here.
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" nicknameChanged");
	}

	@Override
	public void ownershipGranted(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" ownershipGranted");
	}

	@Override
	public void ownershipRevoked(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" ownershipRevoked");
	}

	@Override
	public void voiceGranted(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" voiceGranted");
	}

	@Override
	public void voiceRevoked(String participant) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+participant+" voiceRevoked");
	}

}
