package com.galmeto.meshow.util.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.galmeto.kkcommon.widget.DurationScroller;

import java.lang.reflect.Field;

/**
 * ViewPager that can advance pages on a timer. During a gesture it keeps the parent group and the
 * list from intercepting touches.
 */
public class CustomViewPager extends ViewPager {


    int pageCount = 0;
    /**
     * delay between auto scroll steps
     */
    int intervalMillis = 5000;

    /**
     * the times of auto scrolling
     */
    int maxLoops = Integer.MAX_VALUE;
    /** 循环次数 **/
    int loopCount;


    private boolean touchActive;
    @SuppressLint("HandlerLeak")
    Handler handler = new PagerHandler(this);
    private Context context;
    private Runnable autoScrollTask = new AutoScrollTask(this);
    private ViewGroup parentGroup;
    private ListView listView;
    PageSwitchListener pageListener;

    private Field scrollerField; // 控制滚动速度的scroller
    private DurationScroller scroller;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            // Swaps ViewPager's private "mScroller" by reflection so page changes use
            // DurationScroller. If the field is missing or cannot be set, the stock scroller stays
            // and only a stack trace is printed.
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new DurationScroller(this.context, new DecelerateInterpolator());
            scroller.setFastDuration(400);
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        setOnPageChangeListener(new PagerPageListener(this));
    }

    public final void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Stop auto scroll
     */
    public final void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }


    public interface PageSwitchListener {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            if (parentGroup != null) {
                parentGroup.requestDisallowInterceptTouchEvent(true);
            }
            if (listView != null) {
                listView.requestDisallowInterceptTouchEvent(true);
            }
            break;

        case MotionEvent.ACTION_MOVE:

            if (parentGroup != null) {
                parentGroup.requestDisallowInterceptTouchEvent(true);
            }
            if (listView != null) {
                listView.requestDisallowInterceptTouchEvent(true);
            }
            // The pending step is removed before a new one is posted, so at most one auto-scroll
            // task is queued at a time.
            stopAutoScroll();
            if (!touchActive) {
                // While touchActive is false, a step is posted intervalMillis later (5000 ms by
                // default) as long as loopCount is below maxLoops. Otherwise both counters drop to
                // 0, and with maxLoops at 0 nothing further is posted.
                if (maxLoops != 0 && loopCount < maxLoops) {
                    if (handler != null) {
                        handler.postDelayed(autoScrollTask, intervalMillis);
                    }
                    loopCount++;
                } else {
                    maxLoops = 0;
                    loopCount = 0;
                }
            }
            break;

        // ACTION_UP falls through and is handled the same way as ACTION_CANCEL.
        case MotionEvent.ACTION_UP:

        case MotionEvent.ACTION_CANCEL:

            if (parentGroup != null) {
                parentGroup.requestDisallowInterceptTouchEvent(true);
            }
            if (listView != null) {
                listView.requestDisallowInterceptTouchEvent(true);
            }
            break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
