/*
 * Dismiss handler for the member drop-down: restores the name view's collapsed background and the
 * same 4dp left and 20dp right padding used when it opened.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.PopupWindow;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;

final class ItemListDismissListener implements PopupWindow.OnDismissListener {
	final ItemListClickListener click;

	ItemListDismissListener(ItemListClickListener click) {
		this.click = click;
	}

	@Override
	public final void onDismiss() {
		click.pop.nameView.setBackgroundResource(DrawableIds.dropdownCollapsed);
		click.pop.nameView.setPadding((int) (StoragePaths.density * 4), 0,
				(int) (StoragePaths.density * 20), 0);
	}
}
