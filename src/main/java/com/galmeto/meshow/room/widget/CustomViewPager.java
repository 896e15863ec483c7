/*
 * ViewPager that stops parent containers from taking horizontal drags and can advance pages on a
 * timer. Construction swaps in a DurationScroller by reflection and installs its own page-change
 * listener; a Handler and a Runnable, both built with this view, drive the timed switches. Auto
 * switching is off by default, and disableAutoSwitch(false) must be called before the view is
 * attached, because onAttachedToWindow posts the first switch. Horizontal drags restart the delay
 * and count toward maxSwitches, and detaching clears every pending message.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.DurationScroller;

import java.lang.reflect.Field;

/**
 * 自定义ViewPager，处理与父容器的滑动冲突，支持自动切换
 */
public class CustomViewPager extends ViewPager {
    /** 初始页面 */
    int startPage = 0;
    /** 自动切换间隔 */
    int switchInterval = 5000;
    /** 最大自动切换次数 */
    int maxSwitches = Integer.MAX_VALUE;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, reset to 0 on UP or CANCEL, and compared
     * against MOVE events to judge drag direction.
     */
    private float downX, downY;
    /**
     * This stays null when the mScroller field lookup fails.
     */
    private DurationScroller scroller;
    private Field scrollerField;
    /** 已经切换的页数 */
    int switchCount;
    /** 是否开启自动切换功能 */
    private boolean autoSwitchEnabled = false;
    /** 是否暂停自动切换 */
    private boolean switchPaused;
    Handler switchHandler;
    private Context context;
    private Runnable switchRunnable;
    OnPageSwitchListener pageChangeListener;

    public static interface OnPageSwitchListener {
        /**
         * 页面切换回调
         * @param view
         * @param newPage
         */
        public void onPageSwitched(CustomViewPager view, int newPage);
    }

    public CustomViewPager(Context context) {
        super(context);
        switchRunnable = new CustomViewPagerAutoScroller(this);
        switchHandler = new CustomViewPagerHandler(this);
        this.context = context;
        initScroller();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchRunnable = new CustomViewPagerAutoScroller(this);
        switchHandler = new CustomViewPagerHandler(this);
        this.context = context;
        initScroller();
    }

    /**
     * 设置初始页面
     * @param startPage
     */
    public final void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /**
     * 设置页面切换监听
     * @param lis
     */
    public final void setOnPageSwitchListener(OnPageSwitchListener lis) {
        this.pageChangeListener = lis;
    }

    /**
     * Replaces ViewPager's private mScroller with a DurationScroller whose fast duration is 400
     * ms; a reflection failure only prints a trace and keeps the default scroller.
     */
    private void initScroller() {
        try {
            this.scrollerField = ViewPager.class.getDeclaredField("mScroller");
            this.scrollerField.setAccessible(true);
            this.scroller = new DurationScroller(this.context, new DecelerateInterpolator());
            this.scroller.setFastDuration(400);
            this.scrollerField.set(this, this.scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Installed after the try block, so the listener is set even when reflection fails; a
        // later setOnPageChangeListener call would replace it, because ViewPager keeps only one
        // such listener.
        this.setOnPageChangeListener(new CustomViewPagerPageListener(this));
    }

    /**
     * 停止自动切换
     */
    public final void stopAutoSwitch() {
        // Removes only pending switchRunnable posts; other messages on the handler stay queued.
        if(this.switchHandler != null) {
            this.switchHandler.removeCallbacks(this.switchRunnable);
        }
    }

    /**
     * 暂停自动切换
     * @param paused
     */
    public final void pauseSwitching(boolean paused) {
        // Read only on horizontal drags: while paused, a drag cancels the pending switch without
        // scheduling another.
        switchPaused = paused;
    }

    /**
     * 关闭自动切换
     * @param disabled
     */
    public final void disableAutoSwitch(boolean disabled) {
        // Takes effect at the next onAttachedToWindow; nothing is posted or removed now.
        this.autoSwitchEnabled = !disabled;
    }

    /**
     * 恢复自动切换
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.autoSwitchEnabled) {
            DebugLog.logVerbose("CustomViewPager", "onAttachedToWindow");
            if(this.switchHandler != null) {
                this.switchHandler.postDelayed(this.switchRunnable, (long)this.switchInterval);
            }
        }
    }

    /**
     * 移除切换消息
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(this.switchHandler != null) {
            DebugLog.logVerbose("CustomViewPager", "onDetachedFromWindow");
            // Clears every callback and message on the handler, not just switchRunnable, so
            // nothing fires once the view is detached.
            this.switchHandler.removeCallbacksAndMessages((Object)null);
        }

    }

    /**
     * 横向滑动时禁止父容器拦截触摸事件
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(this.getParent() != null) {
            // With a single page, the parent keeps its normal interception and no drag tracking is
            // done.
            if(this.getAdapter() != null && this.getAdapter().getCount() == 1) {
                return super.onInterceptTouchEvent(ev);
            }

            // Set on every event, DOWN included, so the parent cannot claim the gesture before its
            // direction is known; a vertical MOVE gives it back.
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getRawX();
                this.downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.downX = 0.0F;
                this.downY = 0.0F;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getRawX();
                float moveY = ev.getRawY();
                // Direction is measured from the DOWN point: 30 px across and 10 px down counts as
                // horizontal.
                if(Math.abs(moveX - this.downX) > Math.abs(moveY - this.downY)) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // Each horizontal MOVE cancels the switch and, unless paused, posts it again,
                    // so the next switch comes switchInterval ms (5000 by default) after the last
                    // move.
                    this.stopAutoSwitch();
                    if(!this.switchPaused) {
                        if(this.maxSwitches != 0 && this.switchCount < this.maxSwitches) {
                            if(this.switchHandler != null) {
                                DebugLog.logVerbose("CustomViewPager", "startSwitch");
                                this.switchHandler.postDelayed(this.switchRunnable, (long)this.switchInterval);
                            }

                            // The count grows once per horizontal MOVE event, not once per
                            // gesture, so a single drag can use up several of maxSwitches.
                            ++this.switchCount;
                        } else {
                            // Once the limit is reached, both values become 0, and drags stop
                            // posting switches until maxSwitches is raised again.
                            this.switchCount = this.maxSwitches = 0;
                        }
                    }
                } else {
                    // A vertical-leaning move hands the gesture back to the parent, and the pager
                    // declines to intercept.
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
