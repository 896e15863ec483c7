/*
 * Carries out an action chosen from a room member's popup menu. The popup is dismissed first. The
 * action code then picks one of several results: a profile, a socket request, a text dialog, a
 * report screen, a chat-target change, a popup close or a family page. While mIsLoggedIn is true,
 * only actions -1, 8 and 9 run; any other action posts message 256 to the handler instead.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class MenuItemClickListener implements RoomMemberPopMenu.MenuActionListener {
	final AbstractRoomFragment owner;

	MenuItemClickListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onAction(int action, long userId, String userName, boolean isMute) {
		DebugLog.logInfo(AbstractRoomFragment.TAG, "MemuClickListener:" + action + " " + userId
				+ " " + userName);
		if (owner.mPopupManager != null) {
			owner.mPopupManager.dismiss();
		}
		if (owner.mIsLoggedIn && action != -1 && action != 8 && action != 9) {
			Message msg = owner.mHandler.obtainMessage(256);
			owner.mHandler.sendMessage(msg);
			return;
		}
		Message msg;
		String request;
		Intent intent;
		switch (action) {
		case -1:
			if (!isMute) {
				owner.openUserProfile(userId);
			}
			break;
		case 1:
			request = SocketMessages.buildUserInfoRequest(userId);
			owner.mRoomBase.setSocketUrl(request);
			break;
		case 2:
			// Only one text dialog is kept in mCurrentDialog: the previous one is dismissed before
			// the new one replaces it.
			if (owner.mCurrentDialog != null) {
				owner.mCurrentDialog.dismiss();
			}
			request = SocketMessages.buildUserIntervalRequest(userId);
			owner.mCurrentDialog = owner.showTextDialog(userName, request);
			break;
		case 3:
			if (owner.mCurrentDialog != null) {
				owner.mCurrentDialog.dismiss();
			}
			request = SocketMessages.buildUserRequest(userId);
			owner.mCurrentDialog = owner.showTextDialog(userName, request);
			break;
		case 4:
			// Reporting needs a non-guest user with a non-empty token; otherwise the user leaves
			// the room instead.
			if (AppState.getInstance().isGuest() || TextUtils.isEmpty(AppState.getInstance().getToken())) {
				owner.exitRoom();
				break;
			}
			try {
				String className = "com.galmeto.meshow.userreport.UserReport";
				// The report screen is looked up by class name. If the class cannot be found, the
				// error is printed and nothing opens.
				intent = new Intent(owner.getRoomActivity(), Class.forName(className));
				intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
				intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", userName);
				owner.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			RoomMember member = new RoomMember(userId, userName);
			owner.onFinishPickingChatTarget(member);
			msg = owner.mHandler.obtainMessage(144);
			owner.mHandler.sendMessage(msg);
			break;
		case 6:
		case 7:
			RoomMember atMember = new RoomMember(userId, userName);
			owner.mChatTo.setUserId(userId);
			owner.mChatTo.setNickname(userName);

			// The recent-target list holds at most 4 entries, so adding a fifth first removes the
			// oldest at index 0. Targets already in the list, or with a user id of 0 or below, are
			// not added.
			if (!owner.mChatToList.contains(owner.mChatTo) && owner.mChatTo.getUserId() > 0) {
				if (owner.mChatToList.size() >= 4) {
					owner.mChatToList.remove(0);
				}
				owner.mChatToList.add(atMember);
			}

			// Action 6 selects tab 1 and action 7 selects tab 0; the same value goes to bindUser.
			owner.switchTab(action == 6 ? 1 : 0);
			owner.mChatBarView.bindUser(atMember, action == 6 ? 1 : 0, true);
			break;
		case 8:
		case 10:
			if (owner.mPopupManager != null
					&& owner.mPopupManager.getContent() instanceof RoomMemberPopMenu
					&& owner.mPopupManager.isShowing()) {
				owner.mPopupManager.dismiss();
			}
			break;
		case 9:
			owner.openFamilyInfo((int) userId);
			break;
		default:
			break;
		}
	}
}
