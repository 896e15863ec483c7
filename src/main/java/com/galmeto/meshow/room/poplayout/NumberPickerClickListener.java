/*
 * Click handler for the count field: marks it expanded and shows a number picker in the shared
 * popup at its anchor. It wires a pick listener and a dismiss listener, and both return the field
 * to its collapsed background.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;

final class NumberPickerClickListener implements View.OnClickListener {
	final GiftPopContent pop;

	NumberPickerClickListener(GiftPopContent pop) {
		this.pop = pop;
	}

	@Override
	public final void onClick(View v) {
		pop.countText.setBackgroundResource(DrawableIds.dropdownExpanded);

		NumberPickerPanel numberPanel = new NumberPickerPanel(pop.context);
		numberPanel.setOnNumberSelectedListener(new NumberSelectedListener(this));

		pop.popup.showContent(numberPanel);
		pop.popup.showAtAnchor();

		pop.popup.setOnDismissListener(new NumberPickerDismissListener(this));
	}
}
