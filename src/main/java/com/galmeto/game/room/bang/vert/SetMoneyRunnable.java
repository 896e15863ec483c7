/*
 * Updates the income label from a money amount. Zero or a negative amount hides the label and
 * leaves the follow icon as it is. A positive amount shows both and writes the amount followed by
 * the kk_money string.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.kkcommon.util.ResourceHelper;

final class SetMoneyRunnable implements Runnable {
	SetMoneyRunnable(VertfullInfoView view, long money) {
		this.view = view;
		this.money = money;
	}
	
	private final VertfullInfoView view;
	private final long money;
	public final void run() {
		// Last-online is set to roomId plus money; for example, roomId 100 and money 5 give 105.
		if (view.roomInfo != null)
			view.roomInfo.setLastOnline(view.roomId + money);

		if (money <= 0) {
			view.incomeText.setVisibility(View.GONE);
		} else {
			view.incomeText.setVisibility(View.VISIBLE);
			view.followIcon.setVisibility(View.VISIBLE);
			view.incomeText.setText(String.valueOf(money) + ResourceHelper.getStringByName("kk_money"));
		}
	}
}
