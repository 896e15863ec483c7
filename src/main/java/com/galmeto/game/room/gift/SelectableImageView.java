/*
 * Draws a stroked rectangle over the image's clip bounds while the gift is selected.
 * setGiftSelected toggles the flag and redraws only when the state changes.
 */
package com.galmeto.game.room.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 礼物列表图标点中后边框显示层
 */
public class SelectableImageView extends ImageView {
    private boolean selected;
    /**
     * Computed once when the class loads, from the density at that moment.
     */
    private static final int STROKE_WIDTH = (int) (3 * StoragePaths.density);
    private static final int STROKE_COLOR = Color.parseColor("#fe7939");
    private Paint strokePaint = new Paint();

    public SelectableImageView(Context context) {
        super(context);
    }

    public SelectableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(STROKE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edge, so about half of it falls outside the
        // clip. At density 2 the width is 12 px and roughly 6 px shows.
        strokePaint.setStrokeWidth(2 * STROKE_WIDTH);
    }

    public SelectableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void setGiftSelected(boolean set) {
        DebugLog.logVerbose("SelectableImageView","this = "+this+" ,setGiftSelected:" + set + "::mSelected="+selected);
        if (selected != set) {
            selected = set;
            this.invalidate();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            // Drawn after the image so the frame sits on top of it.
            canvas.drawRect(canvas.getClipBounds(), strokePaint);
        }
    }
}
