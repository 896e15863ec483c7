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
	
	/**
	 * Every callback except kicked only logs the event and changes no state.
	 */
	@Override
	public void adminGranted(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" adminGranted");
	}

	@Override
	public void adminRevoked(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" adminRevoked");
	}

	@Override
	public void banned(String arg0, String arg1, String arg2) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" banned:"+arg1+","+arg2);
	}

	@Override
	public void joined(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" joined");
	}

	//A participant was removed from the room; arg1 is the actor and arg2 the reason ("kick" or "quit").
	@Override
	public void kicked(String arg0, String arg1, String arg2) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" kicked:"+arg1+","+arg2);
		String roomId = StringUtils.parseName(arg0);
		String userId = StringUtils.parseResource(arg0);
		DebugLog.logInfo(GroupManager.TAG, "roomId:"+roomId);
		DebugLog.logInfo(GroupManager.TAG, "kickedUserStr:"+userId);
		// Zero doubles as "not parsed", so either id failing to parse ends the handler before any
		// state change.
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
		// An id that really is 0 is rejected the same way as a parse failure.
		if(roomid==0||kickedUserId==0) {
			return;
		}
		// Any reason other than "kick" or "quit" is ignored. Both branches clear the user's stored
		// text for this room and post IM_GROUP_STATE_CHANGED with the reason, room id and user id.
		if("kick".equals(arg2)) {
			DebugLog.logInfo(GroupManager.TAG, userId+" has kicked");
			ContactManager.getInstance().setUserText(kickedUserId, roomid, null);
			MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 0, "kick", roomid, kickedUserId));
		} else if("quit".equals(arg2)) {
			DebugLog.logInfo(GroupManager.TAG, userId+" has quited");
			ContactManager.getInstance().setUserText(kickedUserId, roomid, null);
			MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 0, "quit", roomid, kickedUserId));
		}
	}

	@Override
	public void left(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" left");
	}

	@Override
	public void membershipGranted(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" membershipGranted");
	}

	@Override
	public void membershipRevoked(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" membershipRevoked");
	}

	@Override
	public void moderatorGranted(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" moderatorGranted");
	}

	@Override
	public void moderatorRevoked(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" moderatorRevoked");
	}

	@Override
	public void nicknameChanged(String arg0, String arg1) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" nicknameChanged");
	}

	@Override
	public void ownershipGranted(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" ownershipGranted");
	}

	@Override
	public void ownershipRevoked(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" ownershipRevoked");
	}

	@Override
	public void voiceGranted(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" voiceGranted");
	}

	@Override
	public void voiceRevoked(String arg0) {
		DebugLog.logInfo(GroupManager.TAG, "participant "+arg0+" voiceRevoked");
	}

}
