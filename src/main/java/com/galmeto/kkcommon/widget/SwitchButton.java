/*
 * Checkbox drawn as a sliding switch from four bitmaps: the mask limits where the bottom strip
 * shows, the strip slides with the thumb, and the background frame and thumb are drawn on top.
 * Touch drags the thumb between leftLimit and rightLimit, measured as the thumb's center; a short
 * tap calls performClick, and a release after dragging animates to the nearer side. AnimationStep
 * moves the thumb step by step until it hits a limit, then hands the final state to a
 * SwitchCheckRunnable posted 10 ms later. The class keeps its own checked field and listener
 * instead of the CheckBox ones.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import java.io.IOException;
import java.io.InputStream;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.ResourceHelper;

public class SwitchButton extends CheckBox {
    private Bitmap thumbBitmap;
    private Bitmap thumbPressedBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap maskBitmap;
    private Bitmap bottomBitmap;
    private BitmapFactory.Options decodeOptions;
    
    private Bitmap currentThumb;
    private float thumbWidth;
    private float maskWidth;
    private float maskHeight;
    private RectF bounds;
    
    
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private final int maxAlpha = 255;
    /**
     * 255 when enabled, 127 when disabled; used as the layer alpha in onDraw.
     */
    private int alpha = 255;
    
    /**
     * thumbX is the thumb's center and drawX its left edge, e.g. a 40 px thumb centered at 20 is
     * drawn from 0.
     */
    private float thumbX;
    private float drawX;
    /**
     * startPosition is the resting center at touch-down; lastX and lastY hold the touch-down point
     * and are not updated during a move.
     */
    private float startPosition;
    private float lastX;
    private float lastY;
    
    private OnCheckedChangeListener checkedChangeListener;
    private OnCheckedChangeListener extraListener;
    
    /**
     * Shadows the CheckBox state; isChecked and setChecked use only this field.
     */
    private boolean checked = false;
    /**
     * Guards setChecked so a listener that changes the state again is not notified recursively.
     */
    private boolean notifying;
    /**
     * Set only on ACTION_MOVE: whether the dragged thumb center is left of the track middle.
     */
    private boolean nearLeft;
    private float leftLimit;
    private float rightLimit;
    
    private float offsetY;
    
    /* animation values */
    private float animPosition;
    private float animVelocity;
    private boolean animating;
    /**
     * Pixels per second: 350 dp converted and rounded, e.g. density 2 gives 700.
     */
    private float animSpeed;
    private final float swipeDistanceDp = 350f;
    private final float marginDp = 15f;
    
    private ViewParent parent;
    private int pressTimeout;
    private int touchSlop;
    private ClickRunnable clickRunnable;
    
    public SwitchButton(Context context) {
        this(context, null);
    }
    
    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        paint = new Paint();
        paint.setColor(Color.WHITE);
        
        Resources resources = context.getResources();
        pressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        
        bottomBitmap = decodeRawResource(
                context.getResources(), ResourceHelper.getDrawableId("kk_switchbutton_bottom"));
        
        thumbBitmap = decodeRawResource(
                resources, ResourceIds.DrawableIds.switchThumb);
        thumbPressedBitmap = decodeRawResource(
                resources, ResourceIds.DrawableIds.switchThumbPressed);
        backgroundBitmap = decodeRawResource(
                resources, ResourceIds.DrawableIds.switchBackground);
        maskBitmap = decodeRawResource(
                resources, ResourceIds.DrawableIds.switchMask);
        
        // The resting switch shows the released thumb; thumbBitmap is used only while a finger is
        // down.
        currentThumb = thumbPressedBitmap;
        
        thumbWidth = thumbBitmap.getWidth();
        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();
        
        // With a 100 px mask and a 40 px thumb, the center ranges from 20 to 80.
        leftLimit = thumbWidth / 2f;
        rightLimit = maskWidth - thumbWidth / 2f;
        
        // checked is still false here, so a new switch starts at the left limit.
        thumbX = checked ? rightLimit : leftLimit;
        drawX = positionToDrawX(thumbX);
        
        float density = getResources().getDisplayMetrics().density;
        animSpeed = (int) (swipeDistanceDp * density + 0.5f);
        // A 15 dp margin above and below the mask; onMeasure adds it twice to the height, and
        // every bitmap is drawn shifted down by it.
        offsetY = (int) (marginDp * density + 0.5f);
        
        bounds = new RectF(0, offsetY, maskBitmap.getWidth(), maskBitmap.getHeight() + offsetY);
        
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }
    
    private float positionToDrawX(float position) {
        return position - (thumbWidth / 2f);
    }
    
    /**
     * The stream is closed even if decoding throws; a failure to close is ignored.
     */
    private Bitmap decodeRawResource(Resources res, int id) {
        InputStream in = res.openRawResource(id);
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
    
    private void scheduleAnimation(boolean newChecked) {
        // SwitchCheckRunnable receives the state the animation ended on.
        postDelayed(new SwitchCheckRunnable(this, newChecked), 10);
    }
    
    private void startAnimation(boolean newChecked) {
        // The first step runs at once on the caller's thread, starting from the thumb's current
        // center.
        animating = true;
        animVelocity = newChecked ? animSpeed : -animSpeed;
        animPosition = thumbX;
        new AnimationStep().run();
    }
    
    @Override
    public boolean isChecked() {
        return checked;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The layer alpha dims the whole switch when disabled; restore composites the layer back.
        canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(maskBitmap, 0, offsetY, paint);
        // SRC_IN keeps the bottom strip only where the mask was drawn, so the strip appears
        // clipped to the track.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bottomBitmap, drawX, offsetY, paint);
        paint.setXfermode(null);
        canvas.drawBitmap(backgroundBitmap, 0, offsetY, paint);
        canvas.drawBitmap(currentThumb, drawX, offsetY, paint);
        canvas.restore();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: the width is the mask's, and the height adds offsetY on each
        // side.
        setMeasuredDimension((int) maskWidth, (int) (maskHeight + 2 * offsetY));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        float xdiff = Math.abs(x - lastX);
        float ydiff = Math.abs(y - lastY);
		switch (action) {
            case MotionEvent.ACTION_DOWN:
                parent = getParent();
                if (parent != null) {
                    // Keeps scrolling parents from taking over the gesture while the thumb is
                    // dragged.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                currentThumb = thumbBitmap;
                startPosition = checked ? rightLimit : leftLimit;
                break;
            case MotionEvent.ACTION_MOVE:
                long eventTime = ev.getEventTime() - ev.getDownTime();
                // Displacement is measured from the touch-down point, e.g. start 20, down at x 50,
                // now at 80 gives center 50, then clamped to the limits.
                thumbX = startPosition + x - lastX;
                if (thumbX <= leftLimit) {
                    thumbX = leftLimit;
                }
                if (thumbX >= rightLimit) {
                    thumbX = rightLimit;
                }
                // Midpoint of the track: with limits 20 and 80 the thumb counts as near left below
                // 50.
                nearLeft = thumbX < ((rightLimit - leftLimit) / 2f + leftLimit);
                drawX = positionToDrawX(thumbX);
                break;
            case MotionEvent.ACTION_UP:
                currentThumb = thumbPressedBitmap;
                long time = ev.getEventTime() - ev.getDownTime();
                // A tap needs both moves under the touch slop, measured from touch-down, and a
                // hold shorter than the pressed duration plus the tap timeout.
                if (ydiff < touchSlop && xdiff < touchSlop && time < pressTimeout) {
                    if (clickRunnable == null) {
                        clickRunnable = new ClickRunnable();
                    }
                    // post returns false when the message can't be queued; the click then runs
                    // directly.
                    if (!post(clickRunnable)) {
                        performClick();
                    }
                } else {
                    // A release after a drag animates to the side the thumb is nearer; nearLeft
                    // keeps its previous value if no move event arrived.
                    startAnimation(!nearLeft);
                }
                break;
                
        }
		invalidate();
		// Returning false on ACTION_DOWN while disabled means the rest of that gesture is not
		// delivered here.
		return isEnabled(); 
    }    
    
    @Override
    public boolean performClick() {
        // Does not change checked itself; it only starts the animation toward the other state.
        startAnimation(!checked);
        return true;
    }
    
    @Override
    public void setChecked(final boolean checked) {
        // The same value is a no-op with no redraw and no notification; a change moves the thumb
        // at once, without animation.
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? rightLimit : leftLimit;
            drawX = positionToDrawX(thumbX);
            invalidate();
            if (!notifying) {
                notifying = true;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                if (extraListener != null) {
                    extraListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }
    }
    
    @Override
    public void setEnabled(boolean isEnabled) {
        alpha = isEnabled ? maxAlpha : maxAlpha / 2;
        super.setEnabled(isEnabled);
    }
    
    /**
     * Stored in this class's field, so only setChecked here calls it.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
    
    @Override
    public void toggle() {
        // Flips immediately, without animation.
        setChecked(!checked);
    }
    
    private final class AnimationStep implements Runnable {
        @Override
        public final void run() {
            if (animating) {
                // Velocity in px per second times a 16 ms step, e.g. 700 px/s moves 11.2 px per
                // step.
                animPosition += animVelocity * 8 * 2 / 1000;
                if (animPosition >= rightLimit) {
                    animating = false;
                    animPosition = rightLimit;
                    scheduleAnimation(true);
                } else if (animPosition <= leftLimit) {
                    animating = false;
                    animPosition = leftLimit;
                    scheduleAnimation(false);
                }
                thumbX = animPosition;
                drawX = positionToDrawX(thumbX);
                invalidate();
                // Reposts itself after each step; once animating is false the next run does
                // nothing.
                UiPoster.post(this);
            }
        }
    }
    
    private final class ClickRunnable implements Runnable {
        @Override
        public final void run() {
            performClick();
        }
    }
    
}
