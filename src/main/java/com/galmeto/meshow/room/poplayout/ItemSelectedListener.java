/*
 * Handles a row picked in the member list. It closes the popup, then, for an index inside the
 * list, makes that member current, shows their nickname, notifies the selection listener and shows
 * a hint toast chosen by the member's selected flag.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.StringIds;

final class ItemSelectedListener implements SendToListPanel.OnItemSelectedListener {
	final ItemListClickListener click;

	ItemSelectedListener(ItemListClickListener click) {
		this.click = click;
	}

	@Override
	public final void onItemSelected(int position) {
		// The popup closes before the range check, so an index such as -1 only closes the list and
		// leaves the current member unchanged.
		click.pop.popup.dismiss();
		if (position >= 0 && position < click.pop.gifts.size()) {
			RoomMember user = click.pop.gifts.get(position);
			click.pop.nameView.setText(user.getNickname());
			click.pop.currentGift = user;
			if (click.pop.giftSelectedListener != null) {
				click.pop.giftSelectedListener.onGiftSelected(user);
			}
			// The flag is read from the stored member after the listener call, not before it.
			if (click.pop.currentGift.isSelected()) {
				CommonUtil.showToastResId(click.pop.context, StringIds.memberSelectedHint);
			} else {
				CommonUtil.showToastResId(click.pop.context, StringIds.memberUnselectedHint);
			}

			// This gives the same collapsed look and padding that the drop-down's dismiss handler
			// sets.
			click.pop.nameView.setBackgroundResource(DrawableIds.dropdownCollapsed);
			click.pop.nameView.setPadding((int) (StoragePaths.density * 4), 0,
					(int) (StoragePaths.density * 20), 0);
		}
	}
}
