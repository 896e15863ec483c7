/*
 * Flips the lucky-bag view's hasBags flag on each click and restyles its button and tip text to
 * match, filling the tip string's placeholder with "10,000" when the flag turns off and "0" when
 * it turns on.
 */
package com.galmeto.meshow.room.UI;

import android.text.Html;
import android.view.View;

import com.galmeto.meshow.room.R;

final class AmountToggleListener implements View.OnClickListener {
	final LuckyBagView bag;

	AmountToggleListener(LuckyBagView luckyBagView) {
		bag = luckyBagView;
	}

	public final void onClick(View v) {
		if (bag.hasBags) {
			bag.hasBags = false;
			bag.bagButton.setBackgroundResource(R.drawable.btn_box);
			bag.bagTipText.setText(Html.fromHtml(bag.activity.getResources().getString(R.string.kk_room_luckystar_tip, "10,000")));
		}
		else {
			bag.hasBags = true;
			bag.bagButton.setBackgroundResource(R.drawable.btn_booked_box);
			bag.bagTipText.setText(Html.fromHtml(bag.activity.getResources().getString(R.string.kk_room_luckystar_tip, "0")));
		}
	}
}
