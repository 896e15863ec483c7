/*
 * Handles actions picked from a room member's panel, chosen by an integer behavior code. Each case
 * reads or writes the fragment's shared state: the chat target list, the current dialog, the
 * progress dialog and the pending task record. Cases 7 and 3 follow one flow and differ only in
 * the socket request they build. Any code that is not listed does nothing.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;

import android.content.Context;

final class ChatIconClickListener implements RoomPanel.ItemSelectListener {

	final AbstractRoomFragment fragment;

	ChatIconClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public void onItemSelected(int behavior, RoomMember member) {
		ServerTask task;

		DebugLog.logDebug(AbstractRoomFragment.TAG,
				new StringBuilder("==>onIconClick:").append(behavior).append(",")
						.append(member).toString());
		// The behavior codes are matched as raw numbers, and the cases shown are 1, 2, 3, 4, 6, 7
		// and 8.
		switch (behavior) {
		case 2:
			// A new member holding only the id and nickname becomes a chat target. The first tab
			// is then shown and its tip is hidden.
			RoomMember chatMember = new RoomMember(member.getUserId(),
					member.getNickName());

			AbstractRoomFragment.addChatTarget(fragment, chatMember);

			fragment.switchTab(0);
			fragment.hideTipForIndex(0);
			break;
		case 7:
			// Any dialog already showing is closed first, so mCurrentDialog ends up holding only
			// the new one.
			if (fragment.mCurrentDialog != null) {
				fragment.mCurrentDialog.dismiss();
			}
			// In tab state 1, a user already found in the chat panel is not requested again. The
			// toast is shown and the method returns before any dialog opens.
			if (fragment.getTabState() == 1) {
				if (fragment.mChatPanel.findUser(member.getUserId()) != null) {
					CommonUtil
							.showToastResId(fragment.getRoomActivity(), ResourceIds.StringIds.user_already_listed);
					return;
				}
			}

			String request = SocketMessages.buildUserIntervalRequest(member.getUserId());
			fragment.mCurrentDialog = fragment.showTextDialog(member.getNickName(),
					request);
			break;
		case 3:
			if (fragment.mCurrentDialog != null) {
				fragment.mCurrentDialog.dismiss();
			}
			if (fragment.getTabState() == 1) {
				if (fragment.mChatPanel.findUser(member.getUserId()) != null) {
					CommonUtil
							.showToastResId(fragment.getRoomActivity(), ResourceIds.StringIds.user_already_listed);
					return;
				}
			}

			// This reuses the request variable declared in case 7, because all cases of a Java
			// switch share one scope.
			request = SocketMessages.buildUserRequest(member.getUserId());
			fragment.mCurrentDialog = fragment.showTextDialog(member.getNickName(),
					request);
			break;
		case 4:
			// Builds a user-info request and hands it to the room base as its socket URL. No
			// dialog or tab change follows.
			request = SocketMessages.buildUserInfoRequest(member.getUserId());
			fragment.mRoomBase.setSocketUrl(request);
			break;
		case 1:
			fragment.mChatTargetPicked = true;

			// tMember is kept apart from mChatTo. mChatTo is updated in place, while tMember is
			// the object stored in the list and bound to the chat bar.
			RoomMember tMember = new RoomMember(-1L, null);
			tMember.setUserId(member.getUserId());
			tMember.setNickName(member.getNickName());
			fragment.mChatTo.setUserId(tMember.getUserId());
			fragment.mChatTo.setNickName(tMember.getNickName());
			// The list holds at most four entries. When four are already present, the oldest one
			// at index 0 is dropped before the add, so [a,b,c,d] plus e gives [b,c,d,e]. Ids of 0
			// or below are never added.
			if (!fragment.mChatToList.contains(fragment.mChatTo)) {
				if (fragment.mChatTo.getUserId() > 0) {
					DebugLog.logInfo(AbstractRoomFragment.TAG,
							new StringBuilder("mChatToList.add->").append(
									fragment.mChatTo.toString())
									.toString());
					if (fragment.mChatToList.size() >= 4) {
						fragment.mChatToList.remove(0);
					}
					fragment.mChatToList.add(tMember);
				}
			}
			fragment.switchTab(0);
			if (fragment.mChatBarView != null) {
				fragment.mChatBarView.setHintText(false);
				// Focus and the keyboard toggle happen only when the chat bar exposes an input
				// field.
				if (fragment.mChatBarView.getInputText() != null) {
				fragment.mChatBarView.getInputText().requestFocus();
				CommonUtil.toggleKeyboard((Context) fragment.getRoomActivity());
				}
				fragment.mChatBarView.bindUser(tMember, 1, false);
			}
			break;
		case 6:
			fragment.openUserProfile(member.getUserId());
			break;
		case 8:
			// A friend gets a user-info request and the friend progress text, while anyone else
			// gets a user-card request and the follow text. Either task is kept in mMessageRecord
			// when it is not null, and the progress dialog is shown in both branches.
			if (AppState.getInstance().isFriend(member.getUserId())) {
				task = HttpManager.getInstance().getUserInfo(
						member.getUserId());
				if (task != null) {
					fragment.mMessageRecord.add(task);
				}
				fragment.mProgressDialog.setMessage(fragment.getRoomString(ResourceIds.StringIds.friend_progress));
			} else {
				fragment.mProgressDialog.setMessage(fragment.getRoomString(ResourceIds.StringIds.follow_progress));
				task = HttpManager.getInstance().getUserCard(member.getUserId());
				if (task != null) {
					fragment.mMessageRecord.add(task);
				}
			}
			fragment.mProgressDialog.show();
			break;
		default:
			break;
		}
	}
}
