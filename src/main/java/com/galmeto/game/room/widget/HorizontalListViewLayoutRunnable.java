package com.galmeto.game.room.widget;

/**
 * Layout request runnable inner class.
 * Requests a new layout of the list view.
 */
final class HorizontalListViewLayoutRunnable implements Runnable {

    final HorizontalListView listView;

    HorizontalListViewLayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        // Lets a layout request be posted to run later rather than issued at once.
        listView.requestLayout();
    }
}
