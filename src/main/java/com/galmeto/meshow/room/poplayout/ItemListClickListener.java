/*
 * Opens the member drop-down under the name view. It marks the view expanded, builds a list panel
 * from the pop content's member list, sizes it from screen metrics, and shows it in the shared
 * popup at its anchor. It then installs listeners that react to a picked row or to the popup
 * closing.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;

final class ItemListClickListener implements View.OnClickListener {
	final GiftPopContent pop;

	ItemListClickListener(GiftPopContent pop) {
		this.pop = pop;
	}

	@Override
	public final void onClick(View v) {
		pop.nameView.setBackgroundResource(DrawableIds.dropdownExpanded);

		int listHeight;
		SendToListPanel listPanel = new SendToListPanel(pop.context, pop.gifts);
		// list height is capped once there are more than six rows
		if (pop.gifts.size() > 6) {
			// At density 2 the 276dp cap is 552px for the list, and the preferred height is the
			// long side minus 552 minus a further 98px.
			listHeight = (int) (StoragePaths.screenLongSide - StoragePaths.density * 276.0f - StoragePaths.density * 49.0f);
			listPanel.setListHeight((int) (StoragePaths.density * 276.0f));
		} else {
			// Rows are 46dp each, so at density 2 with 3 rows the list is 276px and the preferred
			// height is the long side minus 276 minus 98.
			listHeight = (int) (StoragePaths.screenLongSide - pop.gifts.size() * 46 * StoragePaths.density - 49 * StoragePaths.density);
			listPanel.setListHeight((int) (pop.gifts.size() * 46 * StoragePaths.density));
		}

		listPanel.setListWidth((int) (pop.nameView.getWidth() + 30 * StoragePaths.density));
		// The preferred width comes from the anchor's stored x position, less 15dp.
		listPanel.setPreferredWidth((int) (pop.location[0] - 15 * StoragePaths.density));
		listPanel.setPreferredHeight(listHeight);
		listPanel.setOnItemSelectedListener(new ItemSelectedListener(this));

		pop.popup.showContent(listPanel);
		// Density is multiplied before the cast, so at 2.75 this gives 11px left and 55px right.
		pop.nameView.setPadding((int) (StoragePaths.density * 4), 0,
				(int) (StoragePaths.density * 20), 0);
		pop.popup.showAtAnchor();

		// This is set after showing and is replaced when the number picker uses the same popup, so
		// only the last opener's dismiss handler runs.
		pop.popup.setOnDismissListener(new ItemListDismissListener(this));
	}
}
