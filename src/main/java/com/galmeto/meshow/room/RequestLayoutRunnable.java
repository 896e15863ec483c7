/*
 * Runnable that requests a new layout pass on the list each time it is run.
 */
package com.galmeto.meshow.room;

final class RequestLayoutRunnable implements Runnable {
    final HorizontalListView list;

    RequestLayoutRunnable(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public final void run() {
        list.requestLayout();
    }
}
