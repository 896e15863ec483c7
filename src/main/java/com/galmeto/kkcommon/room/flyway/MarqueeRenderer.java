/*
 * Scrolls queued marquee items across an OpenGL ES 1.x surface one at a time, moving the current
 * item left by a fixed step each frame. addItem puts items into the shared FlywayQueue singleton,
 * and nextItem pulls the head into currentItem and resets the scroll state. onDrawFrame then uses
 * the item's priority to decide when it yields, repeats or ends. One lock covers currentItem, the
 * scroll fields and queue edits shared between the render thread and other callers.
 */
package com.galmeto.kkcommon.room.flyway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MarqueeRenderer implements GLSurfaceView.Renderer, FlywayRenderer, WidthListener {
    final static String TAG = MarqueeRenderer.class.getSimpleName();
    /**
     * 当前渲染的item
     */
    private MarqueeItem currentItem;
    /**
     * 滚动文字更改监听
     */
    private MarqueeView.MarqueeListener listener;
    /**
     * 当前滚动的X轴偏移 *
     */
    private float scrollX = 1;

    /**
     * Static, so all instances share it. onSurfaceChanged overwrites it with the surface width,
     * and endX is derived from half of it.
     */
    private static int screenWidth = StoragePaths.screenLongSide;
    /**
     * 结束X轴坐标
     */
    private float endX;
    /**
     * 已走的marquee次数
     */
    private int marqueeCount;
    /**
     * 背景颜色透明度 *
     */
    private static float clearAlpha = 0f;
    private static float gapRatio = 0.5f;
    /**
     * 背景颜色 *
     */
    private long backgroundColor = -1728053248L;
    /**
     * Each channel takes one byte of backgroundColor (bits 16-23, 8-15, 0-7) scaled to 0..1, so
     * 0xff gives 1.0 and 0x80 about 0.502. The clear alpha comes from clearAlpha, not from this
     * value.
     */
    private float bgRed = (float) ((backgroundColor >> 16) & 0xff) / 255;
    private float bgGreen = (float) ((backgroundColor >> 8) & 0xff) / 255;
    private float bgBlue = (float) (backgroundColor & 0xff) / 255;
    /**
     * onDrawFrame holds this for a whole frame, so addItem, clear, sort and onWidthReady wait for
     * the frame in progress.
     */
    private Object lock = new Object();

    public MarqueeRenderer(Context context) {
        super();
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * dump all items for log
     */
    private void dumpQueue() {
        FlywayQueue.getInstance().forEach(new ItemLogCallback(this));
    }

    /**
     * Resets scrollX and marqueeCount even when the queue is empty; in that case it returns null
     * and leaves endX unchanged. Every caller here holds the lock.
     */
    private MarqueeItem nextItem() {
        scrollX = 1;
        marqueeCount = 0;
        MarqueeItem next = null;
        if (FlywayQueue.getInstance().size() > 0) {
            next = FlywayQueue.getInstance().removeFirst();
            // Converts pixels into translate units, in which the viewport spans 2. With
            // screenWidth 1080 and a 540 px item, endX = -540 / 540 - 1 = -2.
            endX = -next.getItemWidth() / ((float) screenWidth / 2) - 1;
            DebugLog.logInfo(TAG, "oglEnd = " + endX);
        }

        DebugLog.logVerbose(TAG, "getNextItem : " + next);
        return next;
    }

    @Override
    public final ArrayList<MarqueeItem> getItems() {
        return FlywayQueue.getInstance().getItems();

    }

    @Override
    public final void setListener(MarqueeView.MarqueeListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the queue only when ChatRoomConfig.chatMode is 1; the dumps around it are verbose
     * logging only.
     */
    @Override
    public final void addItem(MarqueeItem item) {
        synchronized (lock) {
            DebugLog.logDebug(TAG, ">>appendItem:" + item.toString());
            item.setRenderer(this);
            DebugLog.logVerbose(TAG, "------------------before added------------------");
            dumpQueue();
            DebugLog.logVerbose(TAG, "----------------------------------------------");
            FlywayQueue.getInstance().add(item);
            if (ChatRoomConfig.chatMode == 1) FlywayQueue.getInstance().sort();
            DebugLog.logVerbose(TAG, "------------------after sort------------------");
            dumpQueue();
            DebugLog.logVerbose(TAG, "----------------------------------------------");
        }
    }

    /**
     * Takes the width from currentItem, whichever item reported, and does nothing while no item is
     * scrolling.
     */
    @Override
    public final void onWidthReady(MarqueeItem item, float width) {
        synchronized (lock) {
            if (currentItem != null) {
                DebugLog.logVerbose(TAG, "onUpdate " + item.toString());
                endX = -currentItem.getItemWidth() / ((float) screenWidth / 2) - 1;
            }
        }
    }

    /**
     * Leaves the same idle state as the end-of-queue branches of onDrawFrame, so the next frame
     * clears to transparent.
     */
    @Override
    public final void clear() {
        synchronized (lock) {
            DebugLog.logVerbose(TAG, "clear");
            if (currentItem != null) {
                currentItem.release();
            }
            currentItem = null;
            endX = -1.f;
            scrollX = 1;
            marqueeCount = 0;
            FlywayQueue.getInstance().clear();
        }
    }

    public final MarqueeItem getCurrentItemValue() {
        return currentItem;
    }

    /**
     * Leaves the queue untouched and only resets the scrolling item's texture. MarqueeView calls
     * this from onPause.
     */
    @Override
    public final void sort() {
        synchronized (lock) {
            if (currentItem != null) {
                currentItem.resetTexture();
            }
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            // Read before nextItem may pull from the queue, so on the frame an item becomes
            // current this still counts that item. scrollX is then 0.994, so no hand-off test
            // below can pass on that frame.
            int size = FlywayQueue.getInstance().getItems().size();
            // glClearColor set after glClear only affects the next frame's clear.
            if (size <= 0 && currentItem == null) {
                if (gl != null) {
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                    gl.glLoadIdentity();
                    gl.glClearColor(0.f, 0.f, 0.f, 0.f);
                }

            } else {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);// 清除颜色缓存

                // onSurfaceChanged leaves GL_PROJECTION as the matrix mode, with the pixel ortho
                // on the modelview, so this reset drops the previous frame's translate.
                gl.glLoadIdentity();// 重置当前的模型观察矩阵

                if (KKCommonApplication.getInstance().isActive()) {
                    gl.glClearColor(bgRed, bgGreen, bgBlue, clearAlpha);// 设置清屏颜色
                } else {
                    gl.glClearColor(0f, 0f, 0f, clearAlpha);// 设置清屏颜色
                }

                // The idle branch already handled an empty queue with no item, so here the queue
                // normally has an item to take.
                if (currentItem == null) {
                    currentItem = nextItem();
                    DebugLog.logVerbose(TAG, ">>>>>>onMarqueeStart:" + currentItem);
                    if (scrollX == 1 && listener != null) listener.onMarqueeStart();
                }

                gl.glTranslatef(scrollX, 0, 0); //左移
                // At 0.006 per frame, crossing the 2-unit viewport takes about 334 frames.
                scrollX -= 0.006f;

                currentItem.draw(gl);
                int valueType = currentItem.getPriority();

                // Priorities 0 and 1 play once, and 2 to 4 repeat that many passes. Any other
                // value is logged and the item keeps scrolling without being released.
                switch (valueType) {
                    case 0:
                    case 1:
                        // With items waiting, priority 0 yields once its offset passes -1, while
                        // priority 1 waits for endX, when the whole item has passed.
                        if (size > 0) {
                            if (scrollX < (valueType == 0 ? -1.f : endX)) {
                                //Let next draw
                                DebugLog.logVerbose(TAG, "valueType 0 move to -1 and show next");
                                currentItem.release();
                                currentItem = nextItem();
                            }

                        } else if (scrollX < endX) {
                            // Queue empty: the item runs to endX, then the renderer goes idle and
                            // tells the listener.
                            DebugLog.logVerbose(TAG, "valueType 0 move to end and no more item , >>>>>marquee complete");
                            currentItem.release();
                            currentItem = null;
                            scrollX = 1;
                            marqueeCount = 0;
                            endX = -1.f;
                            if (listener != null) listener.onMarqueeEnd();
                        }
                        break;

                    case 2:
                    case 3:
                    case 4:
                        // Entered only after the first pass ends or during later passes, so a
                        // repeating item always finishes its first pass.
                        if (scrollX < endX || marqueeCount > 0) {


                            long currentTimestamp = currentItem.getTimestamp();
                            // A queue head with a later timestamp preempts the scrolling item.
                            // From the second pass on this is tested every frame, so it can cut in
                            // mid-pass.
                            boolean currentBePushBack = size > 0 && currentTimestamp < FlywayQueue.getInstance().first().getTimestamp();//the first value in list may be change to new value
                            if (currentBePushBack) {

                                DebugLog.logVerbose(TAG, "valueType " + valueType + " was replaced and show next");
                                currentItem.release();
                                currentItem = nextItem();
                            } else if (scrollX < endX) {
                                scrollX = 1;//reset
                                marqueeCount++;
                                DebugLog.logVerbose(TAG, "valueType " + valueType + " , marqueeCount = " + marqueeCount);

                                // Example: priority 3 with nothing newer queued runs three full
                                // passes, then hands off or goes idle.
                                if (marqueeCount >= valueType) {
                                    if (size > 0) {
                                        DebugLog.logVerbose(TAG, "valueType " + valueType + " move to end and get more item ,and show next");
                                        currentItem.release();
                                        currentItem = nextItem();

                                    } else {
                                        DebugLog.logVerbose(TAG, "valueType " + valueType + " move to end and no more item , >>>>>marquee complete");
                                        currentItem.release();
                                        currentItem = null;
                                        scrollX = 1;
                                        marqueeCount = 0;
                                        endX = -1.f;
                                        if (listener != null) listener.onMarqueeEnd();
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        DebugLog.logError(TAG, "uncache maxMarqueeCount:" + valueType);

                }


            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        DebugLog.logError(TAG, "onSurfaceChanged " + width + " x " + height);
        // The endX of an item already scrolling is not recomputed here.
        screenWidth = width;
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // width / 2 is integer division, so a 1081 px surface spans -540 to 540.
        gl.glOrthof(-width / 2, width / 2, -height / 2, height / 2, 1, -1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        synchronized (lock) {
            if (currentItem != null) {
                currentItem.resetTexture();
            }
        }

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        DebugLog.logError(TAG, "onSurfaceCreated");
        gl.glDisable(GL10.GL_DITHER); // 关闭抖动
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);// 设置系统对透视进行修正
        if (KKCommonApplication.getInstance().isActive()) {
            gl.glClearColor(bgRed, bgGreen, bgBlue, clearAlpha);// 设置清屏颜色
        } else {
            gl.glClearColor(0f, 0f, 0f, clearAlpha);// 设置清屏颜色
        }
        gl.glShadeModel(GL10.GL_SMOOTH); // 设置着色模型为平滑着色
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
        // Additive factors: the source is weighted by its alpha and the destination is kept at
        // full weight.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }


}
