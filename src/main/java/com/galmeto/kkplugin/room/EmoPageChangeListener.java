/*
 * Keeps the emoji pager's indicator dots in step with the selected page. The emoji view's
 * currentIndex records the previously selected page.
 */
package com.galmeto.kkplugin.room;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galmeto.kkplugin.AppResources;

final class EmoPageChangeListener implements ViewPager.OnPageChangeListener{
	final RoomEmoView emoView;

    EmoPageChangeListener(RoomEmoView emoView){
        this.emoView = emoView;
    }
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	
	@Override
	public final void onPageSelected(int position) {
        // The dots are only updated when the indicator has more children than position.
        // currentIndex is updated in every case. Example: with 3 dots, moving from page 0 to page
        // 1 marks dot 1 selected, sets dot 0 normal and stores 1.
        if(emoView.indicatorLayout.getChildCount() > position)
        {
            ((ImageView)emoView.indicatorLayout.getChildAt(position)).setImageResource(AppResources.DrawableRes.indicator_selected);
            ((ImageView)emoView.indicatorLayout.getChildAt(emoView.currentIndex)).setImageResource(AppResources.DrawableRes.indicator_normal);
        }
        emoView.currentIndex = position;
	}
}
