/*
 * Handles a number picked from the count picker. It closes the popup and collapses the count
 * field, then either asks the panel callback to refresh or shows the number and stores it as the
 * send count.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;

final class NumberSelectedListener implements NumberPickerPanel.OnNumberSelectedListener {
	final NumberPickerClickListener click;

	NumberSelectedListener(NumberPickerClickListener click) {
		this.click = click;
	}

	@Override
	public final void onNumberSelected(int num) {
		DebugLog.logVerbose("RoomGiftPop", "onNumSelected:" + num);

		click.pop.popup.dismiss();
		click.pop.countText.setBackgroundResource(DrawableIds.dropdownCollapsed);
		// -1 asks for a custom amount
		if (num == -1) {
			click.pop.popupCallback.onRefresh();
		} else {
			click.pop.countText.setText(String.valueOf(num));
			// This is static, so the count is shared by every pop content and is what the send
			// button handler passes on.
			GiftPopContent.displayCount = num;
		}
	}
}
