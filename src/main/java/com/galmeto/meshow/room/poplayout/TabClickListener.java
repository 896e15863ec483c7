/*
 * Tab strip click handler in which each tab view carries its index as an Integer tag. A click on a
 * tab other than the current one either hands the tab to the panel callback for a guest on
 * category 256, or restyles the old and new tabs. In the second case it also hides the category
 * tip, checks for an empty category and loads the category's gifts into the scroller.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds.ColorIds;
import com.galmeto.meshow.room.ResourceIds.DrawableIds;
import com.galmeto.meshow.room.ResourceIds.ViewIds;

final class TabClickListener implements View.OnClickListener {
	final GiftPopContent pop;
	final LinearLayout tabLayout;

	TabClickListener(GiftPopContent pop, LinearLayout tabLayout) {
		this.pop = pop;
		this.tabLayout = tabLayout;
	}

	@Override
	public final void onClick(View v) {
		// Views without a tag are ignored, and any tag must be an Integer for the cast.
		if (v.getTag() != null) {
			int tabTag = ((Integer) v.getTag()).intValue();
			// selectedTab is static, so the current tab is shared across pop contents, and
			// clicking it again does nothing.
			if (GiftPopContent.selectedTab != tabTag) {
				GiftCategory categoryObj = GiftCategoryManager.getInstance().getGiftCategory(tabTag);

				// In this guest case the tabs are not restyled and selectedTab keeps its old
				// value, so the callback decides what follows.
				if (categoryObj != null
						&& categoryObj.getId() == 256
						&& AppState.getInstance().isGuest()
						&& pop.popupCallback != null) {
					pop.popupCallback.onTabChanged(tabTag);
				} else {
					// The tag is used as the child index, so tags must match the order of the tabs
					// inside tabLayout.
					TextView normalTab = (TextView) tabLayout
							.getChildAt(GiftPopContent.selectedTab);
					normalTab.setBackgroundResource(ColorIds.tabNormal);
					normalTab.setTextColor(GiftPopContent.tabTextColor);
					normalTab.setTextSize(14f);
                    normalTab.setTypeface(null, Typeface.NORMAL);

					TextView selectedTab = (TextView) tabLayout.getChildAt(tabTag);
					selectedTab.setBackgroundResource(DrawableIds.tabSelected);
					selectedTab.setTextColor(GiftPopContent.selectedTabTextColor);
					selectedTab.setTextSize(16f);
                    selectedTab.setTypeface(null, Typeface.BOLD);

					pop.rootView.findViewById(ViewIds.categoryTip).setVisibility(View.GONE);
					// This runs even when no category was found for the tag, before the null check
					// below.
					pop.checkTabEmpty(categoryObj, false);
					if (categoryObj != null) {
						pop.giftScroller.setGifts(
								categoryObj.getGifts(), false,
								pop.roomId, false);
					}

					// It is stored last, so the next click restyles this tab as the old one.
					GiftPopContent.selectedTab = tabTag;
				}
			}
		}
	}
}
