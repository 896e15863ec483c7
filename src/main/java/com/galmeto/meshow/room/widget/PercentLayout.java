/*
 * RelativeLayout whose top padding is set to percent × StoragePaths.screenShortSide, with percent
 * read from the percentSize attribute (default 0.75). The value is written straight into View's
 * private mPaddingTop by reflection, and the setPadding override keeps it pinned. setPercent
 * recomputes the padding and requests a new layout.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

import java.lang.reflect.Field;

public class PercentLayout extends RelativeLayout {
    private String logTag = PercentLayout.class.getSimpleName();
    private float percent;
    private int paddingTopPx;

    /**
     * This constructor reads no attributes, so percent and paddingTopPx stay 0, and any later
     * setPadding call forces a top padding of 0.
     */
    public PercentLayout(Context context) {
        super(context);
    }

    public PercentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resources = context.getResources();
        TypedArray attrValues = resources.obtainAttributes(attrs, ResourceIds.StyleableIds.percentSize);
        this.percent = attrValues.getFloat(0, 0.75f);
        attrValues.recycle();
        applyPaddingTop();

        // 背景设置为透明
        setBackgroundColor(0x0);
    }

    private void applyPaddingTop() {
        // For example, 0.75 × 1080 gives 810 px.
        paddingTopPx = (int) (StoragePaths.screenShortSide * percent);
        DebugLog.logInfo(this.logTag, "mNewPaddingTop ==> " + paddingTopPx);
        try {
            // The reflection write bypasses setPadding. If it fails, only a trace is printed, but
            // paddingTopPx is already updated, so the next setPadding call still applies it.
            Field mPaddingTop = View.class.getDeclaredField("mPaddingTop");
            mPaddingTop.setAccessible(true);
            mPaddingTop.setInt(this, paddingTopPx);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public final void setPercent(float percent) {
        // An equal percent does nothing; a new one recomputes the padding before requestLayout so
        // the new value is measured.
        if (percent != this.percent) {
            this.percent = percent;
            applyPaddingTop();
            requestLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The top padding stays at the percent-based paddingTopPx; the other sides are taken as given.
        super.setPadding(left, paddingTopPx, right, bottom);
    }
}
