/*
 * Handles a tap on the chat-target name, but only when the panel is not in input mode. Guests
 * leave through exitRoom. Other users get an OptionPopup whose first entry is "all", followed by
 * the nickname of each recent chat target. The popup's offset and width come from the root layout
 * height, the screen density and the short screen side. A CandidateSelectListener applies the
 * pick, and a CandidatePopupDismissListener resets the name label afterwards.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.poplayout.OptionPopup;

import java.util.ArrayList;

final class CandidateListClickListener implements View.OnClickListener {
	final ChatInputPanel owner;

	CandidateListClickListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onClick(View view) {
		if (!owner.isInputMode()) {
			owner.nameText.setBackgroundResource(DrawableIds.chat_to_bg_open);
			if (AppState.getInstance().isGuest()) {
				owner.parentPanel.exitRoom();
			} else {
				ArrayList<RoomMember> candidateList = owner.parentPanel.getChatToList();
				RoomMember currentChatTarget = owner.parentPanel.getCurrentChatTo();
				// One extra slot holds the "all" entry at index 0, and candidate i-1 fills slot i;
				// a list of 3 members gives 4 items.
				int listSize = candidateList.size() + 1;
				String[] items = new String[listSize];
				items[0] = owner.activity.getString(StringIds.chat_to_all);
				DebugLog.logInfo(ChatInputPanel.TAG, "send edit click->size=" + listSize);
				for (int i = 1; i < listSize; i++) {
					items[i] = candidateList.get(i - 1).getNickname();
				}
				OptionPopup optionPopup = new OptionPopup(owner.activity, items);
				int yOffset = 0;
				if (!owner.parentPanel.isFullScreen()) {
					if (owner.parentPanel.getRootLayout() != null) {
						// The offset is the root height minus a fixed margin (245 dp windowed, 98
						// dp in full screen) minus 30 dp per item. With a 1000 px root, density 2
						// and 4 items: 1000 - 490 - 240 = 270. It stays 0 when there is no root
						// layout.
						yOffset = owner.parentPanel.getRootLayout().getHeight()
								- CommonUtil.dpToPx(owner.activity, 245.0F)
								- (int) (StoragePaths.density * 30.0F * listSize);
					}
				} else {
					if (owner.parentPanel.getRootLayout() != null) {
						yOffset = owner.parentPanel.getRootLayout().getHeight()
								- CommonUtil.dpToPx(owner.activity, 98.0F)
								- (int) (StoragePaths.density * 30.0F * listSize);
					}
				}
				optionPopup.setYOffset(yOffset);
				// Leaves 189 dp of the short side unused; for example, 720 px at density 2 gives
				// 720 - 378 = 342 px.
				int popupWidth = (int) (StoragePaths.screenShortSide - StoragePaths.density * 189.0F);
				optionPopup.setWidth(popupWidth);
				optionPopup.setListener(new CandidateSelectListener(this, candidateList,
						currentChatTarget));
				// The content is set before showAtAnchor. The dismiss listener later resets the
				// open background set on the label above.
				owner.parentPanel.getRoomOwner().showContent(optionPopup);
				owner.parentPanel.getRoomOwner().showAtAnchor();
				owner.parentPanel.getRoomOwner().setOnDismissListener(new CandidatePopupDismissListener(this));
			}
		}
	}
}
