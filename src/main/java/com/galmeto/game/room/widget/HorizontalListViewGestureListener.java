/*
 * Turns gestures from a GestureDetector into HorizontalListView actions. Down and fling are
 * delegated to the list, and scroll moves currentX and asks for a layout. A long press or a
 * confirmed single tap is matched to the first child view under the touch and reported to the
 * list's item listeners. Child index i maps to adapter position i + 1 + leftViewIndex.
 */
package com.galmeto.game.room.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gesture listener inner class.
 * Handles touch gestures: down, fling, long press, scroll, tap.
 */
final class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HorizontalListView listView;

    HorizontalListViewGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    /**
     * Test if a MotionEvent hits a view.
     */
    private static boolean hitTest(MotionEvent event, View view) {
        // Both the child's bounds and the touch point are in screen coordinates
        // (getLocationOnScreen and getRawX/getRawY), so offsets of parent views do not skew the
        // test.
        Rect rect = new Rect();
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        int x = coords[0];
        int y = coords[1];
        rect.set(x, y, x + view.getWidth(), y + view.getHeight());

        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return listView.onDown();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.fling(velocityX);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        int childCount = listView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (hitTest(event, child)) {
                if (listView.onItemLongClickListener != null) {
                    // Example: with leftViewIndex 4, the third child (i = 2) reports position 7
                    // and the adapter's item id at 7; the loop stops at the first child hit.
                    listView.onItemLongClickListener.onItemLongClick(listView, child, i
                            + 1 + listView.leftViewIndex,
                            listView.adapter.getItemId(i + (listView.leftViewIndex + 1)));
                }
                break;
            }
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (listView) {
            // currentX is changed while holding the list view's monitor, the same one the data
            // observer takes; the layout request follows outside the lock.
            listView.currentX += (int) distanceX;
        }

        listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (hitTest(event, child)) {
                if (listView.onItemClickListener != null) {
                    // The click and selection listeners get the same position and id, click first;
                    // the method returns true even when no child is hit.
                    listView.onItemClickListener.onItemClick(listView, child, i
                            + 1 + listView.leftViewIndex,
                            listView.adapter.getItemId(i + 1 + listView.leftViewIndex));
                }
                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, child, i
                            + 1 + listView.leftViewIndex,
                            listView.adapter.getItemId(i + 1 + listView.leftViewIndex));
                }
                break;
            }

        }
        return true;
    }
}
