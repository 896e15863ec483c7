/*
 * Dismiss handler for the number picker: only switches the count field back to its collapsed
 * background, leaving its text and the stored count as they were.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.PopupWindow;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;

final class NumberPickerDismissListener implements PopupWindow.OnDismissListener {
	final NumberPickerClickListener click;

	NumberPickerDismissListener(NumberPickerClickListener click) {
		this.click = click;
	}

	@Override
	public final void onDismiss() {
		click.pop.countText.setBackgroundResource(DrawableIds.dropdownCollapsed);
	}
}
