/*
 * Switches the gift panel's category tab on a tap. The tapped view's Integer tag is its tab index,
 * and it is compared with the static GiftPanel.selectedTab. On a change, the old tab text goes
 * back to normal style and the new one is enlarged, bolded and highlighted. The count hint is then
 * hidden, and the tab and gift scroller are refreshed with the new category.
 */
package com.galmeto.game.room.gift;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;

final class CountTabClickListener implements View.OnClickListener {
    final GiftPanel outer;
    final LinearLayout container;

    CountTabClickListener(GiftPanel panel, LinearLayout tabContainer) {
        outer = panel;
        container = tabContainer;
    }

    @Override
    public final void onClick(View view) {
        // Views without a tag are ignored; a tag that is not an Integer fails the cast.
        if (view.getTag() != null) {
            int _index = (Integer) view.getTag();
            // Tapping the tab that is already selected does nothing.
            if (GiftPanel.selectedTab != _index) {
                GiftCategory _selectedCategory = GiftCategoryManager.getInstance().getGiftCategory(
                        _index);
                if (_selectedCategory != null
                        && _selectedCategory.getId() == 256
                        && GameSettings.getInstance().isLoggedIn()
                        && outer.numberListener != null) {
                    GiftPanel.GiftNumberListener _listener = outer.numberListener;
                } else {
                    // GiftPanel.selectedTab still holds the old index here, which is why it is
                    // updated only at the end of this branch.
                    TextView _textView = (TextView) container.getChildAt(GiftPanel.selectedTab);
                    _textView.setTextColor(GiftPanel.normalTextColor);
                    _textView.setTextSize(14.0F);
                    _textView.setTypeface(null, Typeface.NORMAL);
                    _textView.setBackgroundResource(0);
                    _textView = (TextView) container.getChildAt(_index);
                    _textView.setTextColor(GiftPanel.selectedTextColor);
                    _textView.setTextSize(16.0F);
                    _textView.setTypeface(null, Typeface.BOLD);
                    _textView.setBackgroundResource(ResourceIds.DrawableRes.TAB_HIGHLIGHT);
                    outer.rootView.findViewById(ResourceIds.IdRes.COUNT_HINT).setVisibility(View.GONE);
                    outer.refreshTab(_selectedCategory, false);
                    // A null category still restyles the tabs, but the scroller keeps showing its
                    // current gifts.
                    if (_selectedCategory != null) {
                        outer.giftScroller.setGifts(_selectedCategory.getGifts(), false,
                                outer.lastClickTime, false);
                    }
                    GiftPanel.selectedTab = _index;
                }
            }
        }
    }

}
