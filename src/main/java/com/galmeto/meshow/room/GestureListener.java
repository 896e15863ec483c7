/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling go to the list's own
 * handlers, and fling passes only the horizontal velocity. Scroll distance is added to
 * pendingScrollX under the list's lock, followed by a layout request. Long press and confirmed
 * single tap find the child under the finger and report it to the list's listeners. The child at
 * index i is reported as adapter position leftIndex + 1 + i, with the adapter's id for that
 * position.
 */
package com.galmeto.meshow.room;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView list;

    GestureListener(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return list.handleDown();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return list.handleFling(velocityX);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = list.getChildAt(i);
            if (!isViewUnder(event, child)) {
                continue;
            }
           
            // It's on this view so a long press click.
            if (list.longClickListener != null) {
                // Example: with leftIndex 2, the child at i = 2 is reported as position 5 with
                // getItemId(5). The loop stops at the first child under the press, so only one
                // child is ever reported.
                list.longClickListener.onItemLongClick(list, child, list.leftIndex
                        + 1 + i, list.adapter.getItemId(i
                        + list.leftIndex
                        + 1));

            }
            break;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        synchronized (list) {
            // Distances accumulate rather than replace, so every scroll event before the next
            // layout counts. The cast drops each fraction, so 3.7 adds 3. Returning true marks the
            // scroll as consumed.
            list.pendingScrollX += (int) distanceX;
        }
        list.requestLayout();

        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            
            if (!isViewUnder(event, child)) {
                continue;
            }
            
            // It's on this view so a single tap click.
            if (list.clickListener != null) {
                list.clickListener.onItemClick(list, child, i
                        + 1 + list.leftIndex, list.adapter
                        .getItemId(i
                                + list.leftIndex
                                + 1));
            }
            
            // The selected listener runs after the click listener and gets the same position and
            // id.
            if (list.selectedListener != null) {
                list.selectedListener.onItemSelected(list, child, i
                        + 1 + list.leftIndex, list.adapter
                        .getItemId(i
                                + list.leftIndex
                                + 1));

            }

            break;
        }
        // Returns true even when no child is under the tap, so the tap counts as handled either
        // way.
        return true;
    }

    /**
     * Both sides are in screen coordinates, using getLocationOnScreen for the view and the raw
     * event position for the touch, so parent offsets cancel out. Rect.contains includes the left
     * and top edges but excludes the right and bottom, so a touch at x = left + width misses.
     */
    private static boolean isViewUnder(MotionEvent event, View view) {
        Rect rect = new Rect();
        int[] vL = new int[2];
        view.getLocationOnScreen(vL);
        int left = vL[0];
        int right = left + view.getWidth();
        int top = vL[1];
        int bottom = top + view.getHeight();

        rect.set(left, top, right, bottom);

        return rect.contains((int) event.getRawX(),
                (int) event.getRawY());
    }

}
