package com.galmeto.game.room.widget;

import android.view.View;

/**
 * Click listener for ImageIndicatorView pager items.
 * Forwards click events to the indicator view's click listener.
 */
final class FallbackPageClickListener implements View.OnClickListener {

    final ImageIndicatorView.ImagePagerAdapter owner;
    final int position;

    FallbackPageClickListener(ImageIndicatorView.ImagePagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The click is ignored when the indicator view has no listener; otherwise only the clicked
        // view is passed on.
        if (owner.indicatorView.clickListener != null) {
            owner.indicatorView.clickListener.onItemClick(v);
        }
    }
}
