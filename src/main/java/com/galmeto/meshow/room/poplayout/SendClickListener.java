/*
 * Send button handler: takes the receiver id from the current member, or 0 when there is none, and
 * passes the selected gift, the member and the shared count to the item listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds.StringIds;

final class SendClickListener implements View.OnClickListener {
	final GiftPopContent pop;

	SendClickListener(GiftPopContent pop) {
		this.pop = pop;
	}

	@Override
	public final void onClick(View v) {
		long toId;
		if (pop.currentGift != null)
			toId = pop.currentGift.getUserId();
		else
			toId = 0;

		// Guests skip the id and gift checks: they only need a current member and a listener, and
		// otherwise nothing happens and no toast is shown.
		if (AppState.getInstance().isGuest()) {
			if (pop.itemSelectListener != null && pop.currentGift != null) {
				pop.itemSelectListener.onItemSelected(GiftScroller.getSelectedGift(), pop.currentGift,
						GiftPopContent.displayCount);
			}
		} else if (toId <= 0) {
			// A zero or negative id covers both no current member and a member without a positive
			// id.
			CommonUtil.showToastResId(pop.context, StringIds.noReceiverTip);
		} else if (GiftScroller.getSelectedGift() == null) {
			CommonUtil.showToastResId(pop.context, StringIds.noGiftSelectedTip);
		} else {
			// A positive id means a current member exists, so here only a missing listener can
			// stop the send.
			if (pop.itemSelectListener != null && pop.currentGift != null) {
				pop.itemSelectListener.onItemSelected(GiftScroller.getSelectedGift(), pop.currentGift,
						GiftPopContent.displayCount);
			}
		}
	}
}
