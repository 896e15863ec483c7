package com.galmeto.game.room.widget;

import android.view.View;

/**
 * Click listener for ImageIndicatorView pager items.
 * Forwards click events to the indicator view's click listener.
 */
final class ImageIndicatorClickListener implements View.OnClickListener {

    final ImageIndicatorView.ImagePagerAdapter owner;
    final int position;

    ImageIndicatorClickListener(ImageIndicatorView.ImagePagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // With no listener set, the click is dropped; when one is set, it receives only the
        // clicked view.
        if (owner.indicatorView.clickListener != null) {
            owner.indicatorView.clickListener.onItemClick(v);
        }
    }
}
