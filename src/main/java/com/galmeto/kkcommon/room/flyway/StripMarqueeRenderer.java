/*
 * Scrolls one horizontal strip of marquee items across a GLSurfaceView from right to left. addItem
 * lays the items end to end with a fixed gap and extends the scroll end. onDrawFrame shifts the
 * whole strip left by a fixed step each frame and draws every item. Once the last item has left
 * the screen, it either starts another pass or ends the strip, releasing and dropping all items.
 * addItem, onWidthReady, clear and onDrawFrame change the list and scroll values under one lock.
 */
package com.galmeto.kkcommon.room.flyway;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StripMarqueeRenderer implements FlywayRenderer, WidthListener {

    private final String logTag = StripMarqueeRenderer.class.getSimpleName();
    private List<MarqueeItem> items;
    /**
     * Surface width in pixels, shared by all instances; half of it converts pixel positions into
     * scroll units.
     */
    private static float screenWidth;
    /**
     * Pixel x at which the next added item starts, including one trailing gap per item.
     */
    private float scrollOffset; // 全部item的宽度计数
    /**
     * Step per frame in half-screen units: 0.006 is 0.3% of the screen width, so crossing the full
     * screen takes about 333 frames.
     */
    private final float scrollSpeed = 0.006f;
    /**
     * Shift in half-screen units, applied after the pixel mapping; 1 puts pixel 0 of the strip at
     * the right edge of the view.
     */
    private float scrollX; //  全局滚动距离
    /**
     * In half-screen units, plus 1 for the starting shift.
     */
    private float scrollEnd; // 最后item结束的位置
    private float clearAlpha = 0;
    private GLSurfaceView surfaceView;
    private MarqueeView.MarqueeListener listener;
    private Object lock = new Object();
    /**
     * Number of passes before the strip ends; loopIndex counts the passes already finished.
     */
    private int loopCount = 1;
    private int loopIndex;
    private static final float itemGap = 40.0f
            * StoragePaths.density;

    public StripMarqueeRenderer(GLSurfaceView glSurfaceView) {
        this.surfaceView = glSurfaceView;
        items = new ArrayList<MarqueeItem>();
        scrollX = 1f;
        scrollEnd = 1f;
    }

    @Override
    public final ArrayList<MarqueeItem> getItems() {
        // Returns the live list itself, not a copy.
        return items == null ? new ArrayList<MarqueeItem>() : (ArrayList<MarqueeItem>) items;
    }

    @Override
    public final void setListener(MarqueeView.MarqueeListener l) {
        this.listener = l;
    }

    @Override
    public final void addItem(MarqueeItem item) {
        synchronized (lock) {
            DebugLog.logVerbose(logTag, "appendItem:" + item.toString());
            item.setRenderer(this);

            float width = item.getItemWidth();
            DebugLog.logInfo(logTag, "itemWidth = " + width);
            // Until onSurfaceChanged reports the width, the shorter screen side is used instead.
            if (screenWidth == 0) {
                DebugLog.logError(logTag, "appendItem but width = 0");
                screenWidth = StoragePaths.screenShortSide;
            }

            // With a 1000px width, a first item 300px wide gives scrollEnd 1 + 0.6 = 1.6; each
            // later item sets it to 1 plus the new item's right edge in half-screen units.
            if (scrollOffset == 0) {
                scrollEnd += width / (screenWidth / 2);
            } else {
                scrollEnd = 1f + (scrollOffset + width) / (screenWidth / 2);
            }

            DebugLog.logInfo(logTag, "oglEnd = " + scrollEnd);
            item.setPosition(scrollOffset);
            scrollOffset += width + itemGap;
            items.add(item);
            // Continuous rendering drives the scroll; it returns to on-demand when the strip ends
            // or is cleared.
            if (items.size() > 0 && surfaceView != null) {
                surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
        }
    }

    @Override
    public final void onWidthReady(MarqueeItem item, float offset) {
        DebugLog.logVerbose(logTag, offset + " onUpdate " + item.toString());
        synchronized (lock) {
            float newPosition = 0;
            boolean started = false;
            for (MarqueeItem old : items) {
                if (!started && old.equals(item)) {
                    float currentRight = old.getPosition() + old.getItemWidth();
                    newPosition = currentRight + itemGap;
                    started = true;
                    continue;
                }
                if (started) {
                    old.setPosition(newPosition);
                    newPosition += old.getItemWidth() + itemGap;
                }
            }
            scrollOffset += offset;
            scrollEnd += offset / (screenWidth / 2);
        }
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            DebugLog.logVerbose(logTag, "clear");
            if (surfaceView != null) {
                surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
            for (MarqueeItem item : items) {
                // release deletes textures through GL, which works only on a thread where the GL
                // context is current.
                item.release();
            }
            items.clear();
            scrollOffset = 0f;
            scrollEnd = 1f;
            scrollX = 1f;
        }
    }

    @Override
    public final void sort() {
        synchronized (lock) {
            for (MarqueeItem item : items) {
                item.resetTexture();
            }
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            // The current matrix mode is the projection, left there by onSurfaceChanged, so the
            // translate below shifts in screen units after the pixel mapping held in the
            // model-view matrix.
            gl.glLoadIdentity();
            gl.glClearColor(0.0f, 0.0f, 0.0f, clearAlpha);
            if (items.size() > 0) {
                // scrollX equals exactly 1 only on the first frame of a run, because it drops
                // right after, so this fires once per new run.
                if (scrollX == 1f && loopIndex == 0 && listener != null) {
                    listener.onMarqueeStart();
                }
                gl.glTranslatef(scrollX, 0.0f, 0.0f);
                scrollX -= scrollSpeed;
                // Ends once the last item's right edge has passed the left edge: with scrollEnd
                // 1.6 that means scrollX below -1.6, about 434 frames after starting at 1.
                if (-scrollX > scrollEnd) {
                    if (loopIndex >= loopCount - 1) {
                        if (surfaceView != null) {
                            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        }
                        if (listener != null) {
                            listener.onMarqueeEnd();
                        }
                        for (MarqueeItem item : items) {
                            item.release();
                        }
                        items.clear();
                        scrollOffset = 0f;
                        scrollEnd = 1f;
                        scrollX = 1f;
                        loopIndex = 0;
                    } else {
                        loopIndex++;
                        if (listener != null) {
                            listener.onMarqueeStep(loopIndex);
                        }
                        // Another pass restarts from the right edge without rebuilding the items.
                        scrollX = 1f;
                    }
                }
                // Drawing comes after a possible reset, so the frame that ends the strip draws
                // nothing.
                for (MarqueeItem item : items) {
                    item.draw(gl);
                }
                if (loopCount == 1) {
                    // With a single loop, once the scroll has passed the content end plus one gap,
                    // the next item position is pushed forward by the overshoot, and the content
                    // end follows it when an item is added. A newly added item is then
                    // placed after the distance already scrolled, not inside it.
                    float num = 1f - scrollX - scrollOffset / (screenWidth / 2);
                    // With a 1000px width and scrollOffset 340, at scrollX -0.5 num is 1 + 0.5 -
                    // 0.68 = 0.82, so scrollOffset becomes 750 and a new item starts at screen x
                    // 1.5 - 0.5 = 1, the right edge.
                    if (num > 0) {
                        scrollOffset += (screenWidth / 2) * num;
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        DebugLog.logError(logTag, "onSurfaceChanged " + width + " x "
                + height);
        screenWidth = width;
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glOrthof(-width / 2, width / 2, -height / 2, height / 2, 1, -1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        synchronized (lock) {
            for (MarqueeItem item : items) {
                item.resetTexture();
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        DebugLog.logError(logTag, "onSurfaceCreated");

        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0.0f, 0.0f, 0.0f, clearAlpha);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }
}
