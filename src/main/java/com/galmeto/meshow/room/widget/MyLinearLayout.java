/*
 * LinearLayout whose measured height is fixed to the integer fixedSize attribute, passed through
 * CommonUtil.dpToPx, while the width follows the parent's spec.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

public class MyLinearLayout extends LinearLayout {
    private int fixedWidth;

    /**
     * This constructor reads no attributes, so fixedWidth stays 0 and the layout measures 0 px
     * high.
     */
    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		// In the layout editor the attribute is not read, so the preview also measures 0 px high.
		if (isInEditMode()) {
			return;
		}
		int width = 0;
		Resources resources = context.getResources();
		TypedArray attrValues = resources.obtainAttributes(attrs, ResourceIds.StyleableIds.fixedSize);
		// An absent attribute falls back to 0, which again gives a 0 px height.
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
