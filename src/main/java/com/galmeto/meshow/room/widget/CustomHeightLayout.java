/*
 * RelativeLayout whose measured height is forced to a fraction of StoragePaths.screenShortSide,
 * read from the percentSize attribute with 0.75 as the default. For example, a short side of 1080
 * px gives 810 px. setCustomHeight can override the height later and triggers a relayout.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.room.ResourceIds;

/**
 * 根据屏幕尺寸百分比调整高度
 *
 */
public class CustomHeightLayout extends RelativeLayout {
    private int customHeight;

    /**
     * This constructor reads no attributes, so customHeight stays 0 and the view measures 0 px
     * high until setCustomHeight is called.
     */
    public CustomHeightLayout(Context context) {
        super(context);
    }

    public CustomHeightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float percent;
        Resources resources = context.getResources();
        TypedArray attrValues = resources.obtainAttributes(attrs, ResourceIds.StyleableIds.percentSize);
        percent = attrValues.getFloat(0, 0.75f);
        attrValues.recycle();

        // The height is computed once here; later changes to screenShortSide are not picked up.
        customHeight = (int)(percent * StoragePaths.screenShortSide);

        // 背景设置为透明
        setBackgroundColor(0x0);
    }

    public final int getCustomHeight(){
        return customHeight;
    }

    public final void setCustomHeight(int customHeight){
        // Setting the current value again skips requestLayout.
        if (customHeight != this.customHeight){
            this.customHeight = customHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec passes through untouched, while the height is always EXACTLY
            // customHeight, whatever the parent or layout params ask for.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(customHeight, MeasureSpec.EXACTLY));
    }
}
