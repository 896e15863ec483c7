/*
 * Scroll listener for the followed list. Both callbacks are empty, so scrolling and scroll-state
 * changes trigger no loading or other work.
 */
package com.galmeto.meshow.main.find;

import android.widget.AbsListView;

final class FollowedScrollListener implements AbsListView.OnScrollListener {
    final MainFollowedListView owner;

    FollowedScrollListener(MainFollowedListView owner) {
      this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
  }
