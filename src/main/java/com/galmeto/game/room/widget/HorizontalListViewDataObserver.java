package com.galmeto.game.room.widget;

import android.database.DataSetObserver;

/**
 * Data observer inner class.
 * Handles dataset changes and invalidation.
 */
final class HorizontalListViewDataObserver extends DataSetObserver {

    final HorizontalListView listView;

    HorizontalListViewDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    /**
     * Data changed: marks the list view's data as changed.
     */
    @Override
    public final void onChanged() {
        // The flag is set under the list view's lock, the same lock onScroll holds while it moves
        // currentX.
        synchronized (listView) {
            HorizontalListView.setDataChanged(listView, true);
        }

        // Requests a redraw and a new layout so the next pass uses the changed data.
        listView.invalidate();
        listView.requestLayout();
    }

    /**
     * Data invalidated: resets the list view.
     */
    @Override
    public final void onInvalidated() {
        listView.reset();

        listView.invalidate();
        listView.requestLayout();
    }
}
