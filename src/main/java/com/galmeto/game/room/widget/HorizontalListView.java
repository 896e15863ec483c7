package com.galmeto.game.room.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's views out side by side and scrolls horizontally. Only the views
 * in sight are attached; views scrolled out are kept and handed back to the adapter for reuse.
 * currentX is the scroll position asked for (gestures move it), laidOutX the one of the last layout.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    int leftViewIndex = -1;
    private int rightViewIndex = 0;
    int currentX;
    private int laidOutX;
    private int maxX = Integer.MAX_VALUE;
    private int displayOffset = 0;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private final Queue<View> removedViews = new LinkedList<View>();
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    private boolean dataChanged = false;
    private final DataSetObserver dataObserver = new HorizontalListViewDataObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private synchronized void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        laidOutX = 0;
        currentX = 0;
        maxX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new HorizontalListViewGestureListener(this));
    }

    static void setDataChanged(HorizontalListView listView, boolean changed) {
        listView.dataChanged = changed;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(dataObserver);
        reset();
    }

    final synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            int oldX = laidOutX;
            initView();
            removeAllViewsInLayout();
            currentX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            currentX = scroller.getCurrX();
        }
        if (currentX <= 0) {
            currentX = 0;
            scroller.forceFinished(true);
        }
        if (currentX >= maxX) {
            currentX = maxX;
            scroller.forceFinished(true);
        }
        int dx = laidOutX - currentX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        laidOutX = currentX;
        if (!scroller.isFinished()) {
            post(new HorizontalListViewLayoutRunnable(this));
        }
    }

    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                maxX = Math.max(0, laidOutX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width + child.getPaddingRight();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    final boolean fling(float velocityX) {
        synchronized (this) {
            scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    final boolean onDown() {
        scroller.forceFinished(true);
        return true;
    }
}
