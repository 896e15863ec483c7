/*
 * Image view with an on look and an off look, each an optional background plus an optional image
 * drawable, read from styled attributes. setOn applies the chosen pair and re-enables the view.
 * The two setOff methods show a given image resource and then disable the view.
 */
package com.galmeto.kkplugin.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkplugin.AppResources;

public class ImageViewWithOnOff extends ImageView {
	
	private boolean on = true;

	private Drawable onBackground;
	private Drawable offBackground;
	private Drawable onImage;
	private Drawable offImage;

	public ImageViewWithOnOff(Context context) {
		super(context);
	}
	
	public ImageViewWithOnOff(Context context, AttributeSet attrs) {
    	super(context, attrs, 0);
    	// Only this constructor reads the attributes. The one- and three-argument constructors
    	// leave all four drawables null, so setOn then changes only the enabled state.
    	TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.ImageViewWithOnOff);
    	
		// attribute indices: 0 = initial state, 1/2 = on/off background, 3/4 = on/off image
		onBackground = arr.getDrawable(1);
		offBackground = arr.getDrawable(2);
		onImage = arr.getDrawable(3);
		offImage = arr.getDrawable(4);
    	
		// This runs after the drawables are read so that the initial state can draw them. The view
		// starts on when the attribute is absent.
		setOn(arr.getBoolean(0, true));
    	
		// The TypedArray goes back to the pool and must not be read after this call.
		arr.recycle();
    }

	public ImageViewWithOnOff(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setOffResource(int resId) {
		// setOn re-enables the view, so setEnabled(false) has to follow it. setOn(false) puts up
		// the off background, and resId then replaces the off image.
		setOn(false);
		setImageResource(resId);
		setEnabled(false);
	}
	
	@SuppressLint("NewApi")
	public final void setOn(boolean on) {
		setEnabled(true);
		if (on) {
			if (onBackground != null) {
				// setBackground exists only from Jelly Bean on, and older releases use
				// setBackgroundDrawable. This version check is why the NewApi lint is suppressed.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					setBackgroundDrawable(onBackground);
				} else {
					setBackground(onBackground);
				}
			}
			if (onImage != null) {
				setImageDrawable(onImage);
			}
		} else {
			if (offBackground != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					setBackgroundDrawable(offBackground);
				} else {
					setBackground(offBackground);
				}
			}
			if (offImage != null) {
				setImageDrawable(offImage);
			}
		}
		
		this.on = on;
    }
	
	@SuppressLint("NewApi")
	public final void setOffResourceWithBackground(int resId) {
		// Unlike setOffResource, this leaves the on flag as it was and never shows the off image
		// attribute.
		if (offBackground != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundDrawable(offBackground);
			} else {
				setBackground(offBackground);
			}
		}
		setImageResource(resId);
		setEnabled(false);
	}

}
