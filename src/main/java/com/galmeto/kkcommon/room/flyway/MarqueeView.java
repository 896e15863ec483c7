/*
 * Transparent GLSurfaceView, drawn above its window, that hosts one flyway renderer picked by
 * setRendererType and forwards items, clearing and pausing to it. Visibility combines an outside
 * VisibilityChecker with whether the renderer still has queued items. A MarqueeHandler bound to
 * this view receives the hide and visibility-check messages.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 飞屏弹幕View
 *
 */
public class MarqueeView extends GLSurfaceView {
    final String tag = MarqueeView.class.getSimpleName();
    /*
     * 文字滚动保持的大小，固定值 *
	 */
    public final static float DEFAULT_HEIGHT = 29 * StoragePaths.density;
    /**
     * Stored only by the attribute-set constructor; setRendererType passes it to MarqueeRenderer.
     */
    private Context context;
    VisibilityChecker checker;//由外界告知飞屏是否可以展示
    private float height;
    private FlywayRenderer renderer;
    private int alpha = 8;
    Handler handler = new MarqueeHandler(this);
    boolean keepVisible;

    public interface VisibilityChecker {
        public boolean shouldShow();
    }

    /**
     * Inside this view the nested name shadows the package's top-level MarqueeListener class, so
     * setRendererType writes that class out in full.
     */
    interface MarqueeListener {
        public void onMarqueeStart();

        public void onMarqueeStep(int valueType);

        public void onMarqueeEnd();
    }

    public MarqueeView(Context context) {
        super(context);
        initSurface();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.MarqueeView);
        alpha = array.getInt(0, 8);
        array.recycle();
        initSurface();
    }

    private void initSurface() {
        // Set from both constructors so the EGL config exists before setRenderer, as GLSurfaceView
        // requires. The alpha bits come from the alpha field.
        setEGLConfigChooser(8, 8, 8, alpha, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setZOrderOnTop(true);
    }

    /**
     * 检查是否可显示，并据此更新可见性
     */
    public final void updateVisibility() {
        // With no checker the view is always visible. Otherwise it shows only if the checker
        // agrees and the renderer has queued items or keepVisible is set.
        if (checker != null) {
            if (checker.shouldShow()) {
                setVisibility(renderer.getItems().size() > 0 || keepVisible ? VISIBLE : INVISIBLE);
            } else {
                setVisibility(INVISIBLE);
            }
        } else {
            setVisibility(VISIBLE);
        }
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setVisibilityChecker(VisibilityChecker checker) {
        this.checker = checker;
    }

    /**
     * 添加一个item ，如果这个item很重要需要直接推送，可设置immediate = true *
     *
     * @param immediate 是否让正在跑的立即结束跑下一个
     */
    public final void addItem(MarqueeItem item, boolean immediate) {
        if (item == null) {
            return;
        }
        // After release the handler is null and this step is skipped; the item is also dropped
        // then, because renderer is null.
        if (immediate && handler != null) {
            //立即结束正在进行的飞屏
            handler.removeMessages(MarqueeHandler.MSG_HIDE);
            handler.sendEmptyMessage(MarqueeHandler.MSG_CHECK_VISIBILITY);
        }
        if (renderer != null) {
            renderer.addItem(item);
        }
    }

    public final void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * GLSurfaceView accepts setRenderer only once, so call this once. Values other than 1 and 2
     * keep the previous renderer.
     */
    public final void setRendererType(int rendererType) {
        switch (rendererType) {
            case 1:
                renderer = new MarqueeRenderer(context);
                break;
            case 2:
                renderer = new StripMarqueeRenderer(this);
                break;
        }
        renderer.setListener(new com.galmeto.kkcommon.room.flyway.MarqueeListener(this));
        setRenderer(renderer);
    }

    public final boolean hasItems() {
        if (renderer == null) {
            return false;
        }
        return !(renderer.getItems() == null || renderer.getItems().size() == 0);
    }

    public final boolean isKeepVisible() {
        return keepVisible;
    }

    public final void clearItems() {
        if (renderer != null) {
            renderer.clear();
        }
    }

    /**
     * Only MarqueeRenderer exposes its scrolling item; in every other case this returns null.
     */
    public final MarqueeItem getCurrentItem() {
        return renderer != null && renderer instanceof MarqueeRenderer ? ((MarqueeRenderer) renderer).getCurrentItemValue() : null;
    }

    public final void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (renderer != null) {
            renderer.clear();
            renderer = null;
        }
        context = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.logVerbose(tag, "onFinishInflate");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The setHeight value becomes the measured width, and the height is always DEFAULT_HEIGHT.
        // For example, setHeight(1080) at density 3 measures 1080 x 87.
        if (height > 0.f) {
            setMeasuredDimension((int) height, (int) DEFAULT_HEIGHT);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void onPause() {
        // For MarqueeRenderer, sort resets the scrolling item's texture after the render thread
        // pauses.
        super.onPause();
        if (renderer != null) {
            renderer.sort();
        }
    }
}
