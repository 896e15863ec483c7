/*
 * RelativeLayout whose measured height is fixed to the integer fixedSize attribute, passed through
 * CommonUtil.dpToPx, while the width follows the parent's spec.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

/**
 * 固定高度的RelativeLayout
 *
 */
public class MyRelativeLayout extends RelativeLayout {
    private int fixedWidth;

    /**
     * Both constructors need an AttributeSet, so this layout is meant for XML inflation; unlike
     * MyLinearLayout, it reads the attribute in the layout editor as well.
     */
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		int width = 0;
		Resources resources = context.getResources();
		TypedArray attrValues = resources.obtainAttributes(attrs, ResourceIds.StyleableIds.fixedSize);
		// An absent attribute falls back to 0, which makes the layout 0 px high.
		width = attrValues.getInteger(0, 0);
		attrValues.recycle();
		fixedWidth = CommonUtil.dpToPx(context, (float) width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value stored as fixedWidth is applied to the height spec, as EXACTLY; the width spec
        // is passed through untouched.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY));
    }
}
