/*
 * Image view that draws a stroked rectangle over its clip bounds while it is marked selected;
 * GiftScroller uses it to outline the chosen gift icon. setGiftSelected changes the flag and asks
 * for a redraw only when the state actually changes.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

public class SelectableImageView extends ImageView {

    private final static int STROKE_WIDTH = (int) (3 * StoragePaths.density);

    private final static int SELECTED_COLOR = Color.parseColor("#B8DE44");

    private boolean selected;

    private Paint paint = new Paint();

    public SelectableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(SELECTED_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on the rectangle's edge and the part outside the clip bounds is not
        // drawn, so the visible border is about STROKE_WIDTH wide.
        paint.setStrokeWidth(STROKE_WIDTH * 2);
    }

    public SelectableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectableImageView(Context context) {
        super(context);
    }

    final void setGiftSelected(boolean select) {
        DebugLog.logVerbose("SelectableImageView", "this = "+this+" ,setGiftSelected:" + select + "::mSelected=" + selected);
        // Skipping invalidate when the state is unchanged means rebinding a recycled row to the
        // same state costs no redraw.
        if (selected != select) {
            selected = select;
            invalidate();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            // Drawn after the image, so the outline lies on top of it.
            canvas.drawRect(canvas.getClipBounds(), paint);
        }
    }

}
