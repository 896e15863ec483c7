/*
 * Reacts to adapter events on a HorizontalListView. A change sets mDataChanged under the list's
 * lock, and an invalidation resets the list. Both then redraw and request a layout.
 */
package com.galmeto.meshow.room;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
    final HorizontalListView list;

    AdapterDataObserver(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public final void onChanged() {
        // Locking on the list object matches the lock GestureListener takes when it adds to
        // pendingScrollX, so both writes go through the same monitor.
        synchronized(list) {
            list.mDataChanged = true;
        }
        list.invalidate();
        list.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        list.reset();
        list.invalidate();
        list.requestLayout();
    }
}
