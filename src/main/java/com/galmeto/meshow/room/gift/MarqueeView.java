/*
 * A GL surface strip for a marquee. setMode picks the renderer, show queues items into it, and
 * start and stop reset it. The surface uses an 8-bit RGBA config with a 16-bit depth buffer and a
 * translucent pixel format, and is placed on top of the window. Whatever the parent asks, it
 * measures to the longer screen side by a fixed density-based height. Items reach a renderer only
 * after setMode has run, since show, start, stop and onPause skip it while it is null.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.AppLog;

public class MarqueeView extends GLSurfaceView {

    Handler handler;
    long delay; 
    boolean paused;
    MarqueeRenderer renderer;
    
    /**
     * 渲染控制
     */
    interface RenderControl { 

        void start();

        void setMode(int mode);

        void pause();
    }

    /**
     * 默认高度
     */
    public static final float DEFAULT_HEIGHT = 29 * AppConfig.density;
    /**
     * Static, so it is computed once by the first instance to be measured and then shared by all.
     */
    public static int screenSize;

    private final String tag = "MarqueeView";
    Context context;
    
    private OnClickListener clickListener = new MarqueeClickListener(this);

    public MarqueeView(Context context) {
        super(context);
        handler = new MarqueeHandler(this);
        this.context = context;
        init();
    }

    public MarqueeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        handler = new MarqueeHandler(this);
		this.context = context;
        init();
    }

    private void init() {
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);

        setZOrderOnTop(true);
    }

    /**
     * Mode 1 uses GiftRenderer and routes taps to the marquee click listener; mode 2 uses
     * SecondaryRenderer. setMode can run only once per view, because GLSurfaceView accepts a
     * single setRenderer call.
     */
    public final void setMode(int mode) {
        switch (mode) {
            case 1:
                renderer = new GiftRenderer(context);
                setOnClickListener(clickListener);
                break;
            case 2:
                renderer = new SecondaryRenderer(this);
                break;
            default:
                break;
        }

        renderer.setCallback(new RendererCallback(this));
        setRenderer(renderer);
    }
    
    public final void setDelay(long d) {
        delay = d;
    }

    public final void show(GiftItem item, boolean showTrigger) {
        if (item != null) {
            // With showTrigger set, any queued message 1 is removed and message 2 is sent at once;
            // the item is still added when showTrigger is false.
            if (showTrigger) {
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
            }
            if (renderer != null) {
                renderer.addItem(item);
            }
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void start() {
        if (renderer != null) {
            renderer.reset();
        }
    }

    public final void stop() {
        if (handler != null) {
            // Message 0 is removed before the renderer is reset.
            handler.removeMessages(0);
        }
        if (renderer != null) {
            renderer.reset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AppLog.debug(tag, "onFinishInflate");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (screenSize == 0) {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For a 1080 by 1920 display the width becomes 1920, the same in either orientation;
            // at density 3 the height is 87 px.
            screenSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        setMeasuredDimension(screenSize, (int) DEFAULT_HEIGHT);
    }

    @Override
    public void onPause() {
        // The GL thread is paused first, then the renderer is told to pause.
        super.onPause();
        if (renderer != null) {
        	renderer.pause();
        }
    }

}
