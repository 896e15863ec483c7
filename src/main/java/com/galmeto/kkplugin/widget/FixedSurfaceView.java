/*
 * Surface view that can be pinned to one size: setFixedSize sets both the surface buffer size and
 * the size that onMeasure reports.
 */
package com.galmeto.kkplugin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FixedSurfaceView extends SurfaceView {
	
	private int fixedWidth;
	private int fixedHeight;
	
	public FixedSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
	public FixedSurfaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRs) {
        super(context, attrs, defStyle, defStyleRs);
    }
    
	public final void setFixedSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
		getHolder().setFixedSize(fixedWidth,
				fixedHeight);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A zero width means no fixed size is set, so normal measuring applies; otherwise the
		// parent's measure specs are ignored.
		if (this.fixedWidth == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(this.fixedWidth, this.fixedHeight);
		}
	}

}
